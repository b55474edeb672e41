// Stand-in for the settlement module's copy of the trade centre's OrderTrack (same properties).
package cn.com.cyroza.settlement.model;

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
    private Integer type;
    private Integer status;
    private Integer payType;
    private String payCode;
    private Date createdAt;
}
