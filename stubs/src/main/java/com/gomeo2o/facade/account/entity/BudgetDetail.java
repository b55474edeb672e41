// Stand-in for the account centre's budget ledger entry (amounts in cents).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class BudgetDetail implements Serializable {
    private Long id;
    private Long budgetNo;
    private Integer budgetType;
    private String orderNo;
    private String cardId;
    private Integer state;
    private BigDecimal recordValue;
    private Date createTime;
}
