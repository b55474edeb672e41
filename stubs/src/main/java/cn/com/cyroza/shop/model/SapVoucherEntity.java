// Stand-in for the SAP payment confirmation of a deposit (fee type A11 contract, A13 category contract).
package cn.com.cyroza.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SapVoucherEntity implements Serializable {
    private Long id;
    private String contractNo;
    private String supplierCode;
    private String categoryContractNo;
    private String updateOperator;
    private String collectFeesType;
}
