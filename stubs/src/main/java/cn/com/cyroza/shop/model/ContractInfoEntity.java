// Stand-in for the seller system's contract of a supplier.
package cn.com.cyroza.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContractInfoEntity implements Serializable {
    private Long id;
    private Long contractId;
    private String contractCode;
    private Long supplierId;
    private String supplierCode;
    private Long userId;
}
