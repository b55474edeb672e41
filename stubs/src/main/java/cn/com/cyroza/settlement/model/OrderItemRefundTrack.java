// Stand-in for the settlement module's copy of the trade centre's OrderItemRefundTrack (same properties).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderItemRefundTrack implements Serializable {
    private Long id;
    private Long orderId;
    private Long orderItemId;
    private Long buyerId;
    private Integer type;
    private Integer status;
    private Integer refundAmount;
    private String reason;
    private Date applyAt;
    private Date agreeRefundAt;
    private Date refundAt;
    private String outRefundTrackId;
}
