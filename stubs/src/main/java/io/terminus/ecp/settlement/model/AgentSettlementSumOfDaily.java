// Stand-in for the settlement centre's daily sum of the settlements of an agent's sellers, and the agent's commission.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AgentSettlementSumOfDaily implements Serializable {
    private Long id;
    /** The agent's user id. */
    private Long agentId;
    private String agentName;
    /** The day summed. */
    private Date sumAt;
    private Integer orderCount;
    /** In cents. */
    private Long fee;
    private Long commission;
    private Long agentCommission;
    /** True once paid out to the agent. */
    private Boolean payed;
    private Date paidAt;
}
