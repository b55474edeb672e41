// Stand-in for the xpop record: commission, deposit and use fee of one category of a category contract.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyContractMessageDto implements Serializable {
    private Long id;
    private Long recordId;
    private Long ctgyContractId;
    private String ctgyContractNo;
    private Long categoryId;
    private String onelevelCategoryNo;
    private String onelevelCategoryName;
    private String twolevelCategoryName;
    private String threelevelCategoryName;
    private BigDecimal commission;
    private BigDecimal cashDeposit;
    private BigDecimal useFeeValue;
    private BigDecimal useFeeRatio;
    private Integer useFeeType;
}
