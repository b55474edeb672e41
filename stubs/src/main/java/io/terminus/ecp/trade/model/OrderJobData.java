// Stand-in for the trade centre's timed order job (close an unpaid order, confirm a delivered one).
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderJobData implements Serializable {
    private Long id;
    private Long orderId;
    /** 1 close the unpaid order, 2 confirm the delivered order. */
    private Integer type;
    private Date executeAt;
    /** 0 waiting, 1 done, -1 skipped (the order had moved on). */
    private Integer status;
}
