// Stand-in for the user centre's referral summary: the orders a user's referrals brought over some days.
package io.terminus.ecp.user.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReferenceSummaryDto implements Serializable {
    private Long userId;
    private String userName;
    /** The order type; null when the summary covers every type. */
    private Integer type;
    private Integer orderCount;
    /** Amount of the paid orders, in cents. */
    private Long paidFee;
}
