// Stand-in for the trade centre's order as listed to a user.
package io.terminus.ecp.trade.dto;

import io.terminus.ecp.trade.model.Order;

import java.io.Serializable;

import lombok.Data;

@Data
public class RichOrderWithActions implements Serializable {
    private Order order;
}
