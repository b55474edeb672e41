// Stand-in for the trade centre's after-sale (refund, return or exchange) track of an order or item.
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderItemRefundTrack implements Serializable {
    private Long id;
    private Long orderId;
    /** Null when the track covers the whole order. */
    private Long orderItemId;
    private Long buyerId;
    /** See TrackType. */
    private Integer type;
    /** See io.terminus.ecp.trade.enums.AfterSaleStatus. */
    private Integer status;
    private Integer refundAmount;
    private String reason;
    private Date applyAt;
    private Date agreeRefundAt;
    private Date refundAt;
    /** The track's id in the outside order system. */
    private String outRefundTrackId;

    public enum TrackType {
        REFUND(1), AFTER_RETURNS(2), AFTER_EXCHANGES(3);

        private final int value;

        TrackType(int value) {
            this.value = value;
        }

        public Integer value() {
            return value;
        }
    }
}
