// Stand-in for the trade centre's shipment of an order (SEND) or of a refund track's return (REFUND).
package io.terminus.ecp.trade.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class LogisticsInfo implements Serializable {
    private Long id;
    private Long orderId;
    private Long refundTrackId;
    private Integer type;
    private Long expressId;
    private String waybillNo;
    private Date updatedAt;

    public enum Type {
        SEND(1), REFUND(2);

        private final int number;

        Type(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }
}
