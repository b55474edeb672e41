// Stand-in for the settlement centre's abnormal track: an order that could not be settled, and why.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SettlementAbnormalTrack implements Serializable {
    private Long id;
    private String description;
    private Long orderId;
    private String tradeNo;
    private Integer type;
    private Integer payType;
    private Integer orderStatus;
    private String paymentCode;
    private Boolean mergePaid;
    private Boolean isHandle;
    private Long sellerId;
    private String sellerName;
    private Long shopId;
    private String shopName;
    private Date createdAt;
    private Date updatedAt;
}
