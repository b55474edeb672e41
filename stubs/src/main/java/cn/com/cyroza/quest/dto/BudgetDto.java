// Stand-in for the quest centre's view of a budget.
package cn.com.cyroza.quest.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class BudgetDto implements Serializable {
    private String budgetNo;
    private Integer budgetType;
    private BigDecimal budgetTotal;
    private BigDecimal budgetBa;
    private Date endTime;
}
