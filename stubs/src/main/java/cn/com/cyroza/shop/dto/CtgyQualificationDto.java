// Stand-in for the xpop dto: one contracted category of a service agreement with its commission and fees.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyQualificationDto implements Serializable {
    private String onelevelCategoryNo;
    private String onelevelCategoryName;
    private String twolevelCategoryName;
    private String threelevelCategoryName;
    private BigDecimal commission;
    private BigDecimal useFee;
    private BigDecimal useFeeValue;
    private BigDecimal cashDeposit;
}
