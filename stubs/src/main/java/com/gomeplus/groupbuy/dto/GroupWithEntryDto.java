// Stand-in for the group-buy centre's group opened on a group-buy item, with the users who joined it.
package com.gomeplus.groupbuy.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class GroupWithEntryDto implements Serializable {
    public static final int SUCCESS = 1;

    private Long id;
    private Long groupBuyItemId;
    private Long leaderUserId;
    private List<Long> entryUserIds;
    /** 0 open, 1 succeeded (full), 2 failed. */
    private Integer status;
    private Date createTime;
}
