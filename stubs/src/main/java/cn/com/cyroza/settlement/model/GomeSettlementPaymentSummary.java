// Stand-in for the settlement module's model: a channel's daily payment summary.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementPaymentSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long verifyId;
    private String channel;
    private Date summarisedAt;
    private Long fee;
    private Long thirdPartyFee;
    private Long netIncome;
}
