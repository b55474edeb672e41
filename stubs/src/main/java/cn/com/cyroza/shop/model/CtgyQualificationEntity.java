// Stand-in for the xpop record: a contract's commission rate for a category.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class CtgyQualificationEntity implements Serializable {
    private Long id;
    private Long contractNo;
    private String twolevelCategoryNo;
    private String threelevelCategoryNo;
    private String threelevelCategoryName;
    private BigDecimal commission;
}
