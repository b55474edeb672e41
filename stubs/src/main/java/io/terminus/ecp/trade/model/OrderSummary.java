// Stand-in for the trade centre's order summary: the orders of one day and order channel.
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderSummary implements Serializable {
    private Date sumAt;
    private Integer channel;
    private Integer orderCount;
    /** Orders paid, delivered or done. */
    private Integer paidCount;
    private Integer buyerCount;
    /** Amount of the paid orders, in cents. */
    private Long paidFee;
}
