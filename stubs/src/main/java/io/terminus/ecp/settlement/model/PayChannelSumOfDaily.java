// Stand-in for the settlement centre's daily sum of the settlements paid through one pay channel.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayChannelSumOfDaily implements Serializable {
    private Long id;
    private String channel;
    /** The day summed. */
    private Date sumAt;
    /** Distinct system numbers. */
    private Integer tradeCount;
    /** In cents. */
    private Long fee;
    private Long thirdPartyFee;
}
