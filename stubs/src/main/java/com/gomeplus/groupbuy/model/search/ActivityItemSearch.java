// Stand-in for the group-buy centre's activity search.
package com.gomeplus.groupbuy.model.search;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ActivityItemSearch implements Serializable {
    private Long itemId;
    /** Part of the item name. */
    private String itemName;
    /** Activities starting at or after startTime and ending at or before endTime. */
    private Date startTime;
    private Date endTime;
    private Integer activityStatus;
    /** 0 any, 1 not started, 2 running, 3 ended (by the activity times). */
    private Integer validityStatus;
    /** 1 oldest first, 2 newest first. */
    private Integer sequence;
}
