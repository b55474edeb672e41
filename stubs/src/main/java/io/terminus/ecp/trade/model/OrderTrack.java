// Stand-in for the trade centre's payment track of an order (pay channel, trade and system numbers).
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderTrack implements Serializable {
    private Long id;
    private Long orderId;
    private String systemNo;
    private String tradeNo;
    private String channel;
    private Long sellerId;
    /** The order's type and status, see Order. */
    private Integer type;
    private Integer status;
    /** 1 online, 2 cash on delivery. */
    private Integer payType;
    private String payCode;
    private Date createdAt;
}
