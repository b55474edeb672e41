// Stand-in for the xpop input: commission, deposit and use fee of one category of a category contract.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyContractCommissionDto implements Serializable {
    private Long categoryId;
    private BigDecimal commission;
    private BigDecimal cashDeposit;
    private BigDecimal useFeeValue;
    private BigDecimal useFeeRatio;
    private Integer useFeeType;
}
