// Stand-in for the settlement module's model: one rebate of an order.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeRebateDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long orderId;
    private Integer source;
    private Long fee;
    private String budgetCode;
    private Integer type;
    private String description;
    private Date createdAt;
}
