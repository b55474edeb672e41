// Stand-in for the xpop record: a shop's category-qualification application (status 1 waiting, 2 passed, 3 rejected).
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class XpopShopCtgyApplicationRecordEntity implements Serializable {
    private Long id;
    private Long shopId;
    private String shopName;
    private String companyName;
    private String supplierCode;
    private Long supplierId;
    private Integer status;
    private String remark;
    private String updateOperator;
    private String approveOperator;
    private Date approveTime;
    private Date createTime;
}
