// Stand-in for the settlement centre's commission on one order item.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CommissionDetail implements Serializable {
    private Long id;
    private String systemNo;
    private Long orderId;
    private Long orderItemId;
    private String itemName;
    private Long sellerId;
    /** In cents. */
    private Integer fee;
    /** Per mille. */
    private Integer rate;
    /** In cents. */
    private Integer commission;
    private Date createdAt;
}
