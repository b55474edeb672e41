// Stand-in for the xpop query of category-qualification applications (componyName is the service's spelling).
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CategoryApplicationParamDto implements Serializable {
    private String componyName;
    private String supplierCode;
    private Long supplierId;
    private Long shopId;
    private String shopName;
    private Integer status;
    private Date startTime;
    private Date endTime;
    private Integer pageNum;
    private Integer numPerPage;
}
