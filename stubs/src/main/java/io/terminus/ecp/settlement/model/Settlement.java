// Stand-in for the settlement centre's settlement of one order: what the buyer paid, the platform's commission, the pay channel's fee and what the seller gets.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Settlement implements Serializable {
    private Long id;
    private Long orderId;
    private String systemNo;
    private String tradeNo;
    private Long sellerId;
    private String sellerName;
    private Long shopId;
    private String shopName;
    /** The order's type, pay type and status when settled. */
    private Integer type;
    private Integer payType;
    private Integer orderStatus;
    private String paymentCode;
    private String channel;
    /** What the buyer paid for the order, in cents. */
    private Integer fee;
    /** The platform's commission, in cents. */
    private Integer commission;
    /** The pay channel's fee on the order, in cents. */
    private Integer thirdPartyCommission;
    /** Refunded after the sale, in cents. */
    private Integer refundFee;
    /** fee - commission - thirdPartyCommission, less what after-sales took back, in cents. */
    private Integer sellerEarning;
    /** True once the after-sales amounts were deducted from the seller. */
    private Boolean isDeducted;
    private String deductedDescription;
    private Date createdAt;
    private Date updatedAt;
}
