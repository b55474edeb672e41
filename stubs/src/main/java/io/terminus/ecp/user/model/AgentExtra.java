// Stand-in for the user centre's agent record: an agent user, the sellers it brought and its share of their commission.
package io.terminus.ecp.user.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AgentExtra implements Serializable {
    private Long id;
    private Long userId;
    private String userName;
    /** The user ids of the sellers the agent brought. */
    private List<Long> sellerIds;
    /** The agent's share of the platform commission on those sellers' orders, per mille. */
    private Integer rate;
    private Integer status;

    public enum Status {
        NORMAL(1), FROZEN(-1), DELETED(-2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public Integer value() {
            return value;
        }
    }
}
