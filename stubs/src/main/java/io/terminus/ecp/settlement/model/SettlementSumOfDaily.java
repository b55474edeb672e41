// Stand-in for the settlement centre's daily sum of all settlements.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SettlementSumOfDaily implements Serializable {
    private Long id;
    /** The day summed. */
    private Date sumAt;
    private Integer orderCount;
    /** In cents. */
    private Long fee;
    private Long commission;
    private Long thirdPartyCommission;
    private Long refundFee;
    private Long sellerEarning;
    /** What the agents get of the day. */
    private Long agentCommission;
    private Date createdAt;
}
