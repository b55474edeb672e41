// Stand-in for the settlement module's model: an order whose settlement failed ("挂账").
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementAbnormalTrack implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createdAt;
    private Long orderId;
    private Long sellerId;
    private String sellerName;
    private Integer orderStatus;
    private String channel;
    private Boolean isHandle;
}
