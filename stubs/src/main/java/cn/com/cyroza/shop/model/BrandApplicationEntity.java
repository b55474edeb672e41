// Stand-in for the xpop record: a seller's brand-authorization application.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BrandApplicationEntity implements Serializable {
    private Long id;
    private Long shopId;
    private String shopName;
    private String companyName;
    private String supplierCode;
    private Long supplierId;
    private Integer status;
    private String remark;
    private Date createTime;
}
