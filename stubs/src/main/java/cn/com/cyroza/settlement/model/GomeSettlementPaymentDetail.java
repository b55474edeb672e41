// Stand-in for the settlement module's model: one payment of an order as the channel reported it (status 1 verified, 0 failed; thirdPartyRate in 1/10000).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementPaymentDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long summaryId;
    private Long orderId;
    private String paymentCode;
    private String channel;
    private Integer status;
    private Integer errors;
    private Date paidAt;
    private Long fee;
    private Long channelFee;
    private Long thirdPartyFee;
    private Integer thirdPartyRate;
}
