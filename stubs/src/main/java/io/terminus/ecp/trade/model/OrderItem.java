// Stand-in for the trade centre's order item (one item line of an order).
package io.terminus.ecp.trade.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderItem implements Serializable {
    private Long id;
    private Long orderId;
    private Long buyerId;
    private Long sellerId;
    private Long itemId;
    private Long brandId;
    private String itemName;
    private Integer type;
    /** See io.terminus.ecp.trade.enums.Status. */
    private Integer status;
    private Integer fee;
    private Integer shipFee;
    private Integer balance;
}
