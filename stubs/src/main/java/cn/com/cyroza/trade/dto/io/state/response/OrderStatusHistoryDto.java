// Stand-in for the outside order system's status history entry of an order.
package cn.com.cyroza.trade.dto.io.state.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderStatusHistoryDto implements Serializable {
    private Long id;
    private String outOrderId;
    /** The state reached, named as io.terminus.ecp.trade.enums.Status. */
    private String state;
    private Date time;
}
