// Stand-in for the seller system's commission row of a category in a contract.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyCommissionEntity implements Serializable {
    private Long id;
    private Long contractId;
    private Long categoryId;
    private BigDecimal commission;
}
