// Stand-in for the account centre's budget total (amounts in cents).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class BudgetTotal implements Serializable {
    private Long id;
    private Long budgetNo;
    private Integer budgetType;
    private String marketLimit;
    private BigDecimal budgetTotal;
    private BigDecimal budgetBa;
    private BigDecimal budgetFr;
    private Date createTime;
}
