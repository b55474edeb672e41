// Stand-in for the xpop record: a seller's contract (the use fee type 0 is a fixed amount, else a ratio).
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ContractInfoEntity implements Serializable {
    private Long id;
    private Long contractId;
    private String contractCode;
    private String supplierCode;
    private String corpName;
    private String shopName;
    private Integer useFeeType;
    private Long supplierId;
    private Long userId;
    private Long sellerId;
    private Date startTime;
    private Date endTime;
}
