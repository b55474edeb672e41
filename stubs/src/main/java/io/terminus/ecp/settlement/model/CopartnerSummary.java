// Stand-in for the settlement centre's running total of an agent's (co-partner's) daily sums.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CopartnerSummary implements Serializable {
    private Long id;
    private Long agentId;
    private String agentName;
    private Integer orderCount;
    /** In cents. */
    private Long fee;
    private Long agentCommission;
    private Long paidCommission;
    private Date updatedAt;
}
