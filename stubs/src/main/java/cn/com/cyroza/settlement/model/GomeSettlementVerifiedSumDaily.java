// Stand-in for the settlement module's model: a channel's verified daily sum: paid (fee), fees (serviceFee), refunds (refundFee), paid less refunds (amount) and net income.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementVerifiedSumDaily implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String channel;
    private Long fee;
    private Long serviceFee;
    private Long refundFee;
    private Long amount;
    private Long income;
    private Integer status;
    private Date summedAt;
}
