// Stand-in for the user centre's buyer summary: a buyer's orders over some days and an order channel.
package io.terminus.ecp.user.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserSummaryDto implements Serializable {
    private Long userId;
    private String userName;
    /** Null when the summary covers every channel. */
    private Integer channel;
    private Integer orderCount;
    /** Amount of the paid orders, in cents. */
    private Long paidFee;
}
