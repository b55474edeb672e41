// Stand-in for the commission terms of a level-2 back category.
package io.terminus.ecp.category.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class BackCategoryExtra implements Serializable {
    private Long id;
    private Long categoryId;
    private BigDecimal commissionRatio;
    private Integer cashDeposit;
    private BigDecimal useFeeRatio;
    private Integer useFeeValue;
    private Long createId;
    private Long updateId;
}
