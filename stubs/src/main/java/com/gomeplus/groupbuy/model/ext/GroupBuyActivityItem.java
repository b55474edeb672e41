// Stand-in for the group-buy centre's activity joined with its group-buy item (one record; the item's
// id is the record id).
package com.gomeplus.groupbuy.model.ext;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GroupBuyActivityItem implements Serializable {
    private Long groupBuyActivityId;
    private Long groupBuyItemId;
    private String activityName;
    private String activityDescription;
    /** GroupBuyActivityStatus. */
    private Integer activityStatus;
    private Date activityStartTime;
    private Date activityEndTime;
    /** Hours a group may wait to fill. */
    private Integer activityDelayTime;
    private Long activityCreatePerson;
    private Long itemId;
    private String itemName;
    private String skuIds;
    private String promoBatchNo;
    private String description;
    private String image;
    private Integer groupBuyPrice;
    /** Members a group needs. */
    private Integer joinNumber;
    private Short limitNumber;
    private Short maxBuyNumber;
    private Long shopId;
    private String shopName;
    private String exitReason;
    private String checkPerson;
    private Date createTime;
    private Date updateTime;

    @JsonIgnore
    public Long getId() {
        return groupBuyItemId;
    }

    public void setId(Long id) {
        groupBuyItemId = id;
    }
}
