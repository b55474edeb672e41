// Stand-in for the settlement module's model: one refund as the channel reported it.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementRefundDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long summaryId;
    private Long orderId;
    private Long orderItemId;
    private String paymentCode;
    private String batchNo;
    private String channel;
    private Integer type;
    private Integer status;
    private Date refundAt;
    private Long fee;
    private Long channelFee;
    private Long thirdPartyFee;
    private Integer thirdPartyRate;
}
