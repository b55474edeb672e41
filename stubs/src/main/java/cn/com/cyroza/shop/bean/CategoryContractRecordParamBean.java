// Stand-in for the xpop query of category contract records (the misspelt componyName is the service's).
package cn.com.cyroza.shop.bean;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CategoryContractRecordParamBean implements Serializable {
    private String componyName;
    private String supplierCode;
    private Long supplierId;
    private Long shopId;
    private String shopName;
    private Integer ctgyContractStatus;
    private Date startTime;
    private Date endTime;
    private String ctgyContractNo;
    private Integer contractStatus;
    private Integer pageNum;
    private Integer numPerPage;
}
