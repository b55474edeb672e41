// Stand-in for the xpop record: one category contract of a contract record, with its totals.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyContractInfoEntity implements Serializable {
    private Long id;
    private Long recordId;
    private String ctgyContractNo;
    private BigDecimal cashDeposit;
    private BigDecimal useFeeValue;
    private BigDecimal cashDepositRepay;
    private BigDecimal useFeeValueRepay;
    private Integer useFeeType;
}
