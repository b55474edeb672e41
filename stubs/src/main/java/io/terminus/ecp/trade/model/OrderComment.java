// Stand-in for the trade centre's buyer comment on an order item; dumps mark when it was dumped.
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderComment implements Serializable {
    private Long id;
    private Long orderItemId;
    private Long shopId;
    private String content;
    /** 1 shown, -1 hidden. */
    private Integer status;
    private Date updatedAt;
    private Date dumpedAt;
}
