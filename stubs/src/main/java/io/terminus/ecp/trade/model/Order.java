// Stand-in for the trade centre's order (a buyer's purchase from one seller).
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Order implements Serializable {
    private Long id;
    private Long buyerId;
    private String buyerName;
    private Long sellerId;
    /** Order type, see cn.com.cyroza.trade.enums.GomeOrderType. */
    private Integer type;
    /** See io.terminus.ecp.trade.enums.Status. */
    private Integer status;
    /** Amount paid, in cents. */
    private Integer fee;
    private Integer shipFee;
    /** Gome coins used on the order. */
    private Integer balance;
    /** The order's id in the outside order system. */
    private String outOrderId;
    /** The channel the order was placed through (1 web, 2 app...). */
    private Integer channel;
    /** The user whose referral brought the order, if any. */
    private Long referenceId;
    private Date createdAt;
    private Date updatedAt;
}
