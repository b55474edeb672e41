// Stand-in for the group-buy centre's admin service (remote in the original platform).
package com.gomeplus.groupbuy.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeplus.groupbuy.dto.GroupWithEntryDto;
import com.gomeplus.groupbuy.entity.GroupBuyActivityStatus;
import com.gomeplus.groupbuy.model.ext.GroupBuyActivityItem;
import com.gomeplus.groupbuy.model.search.ActivityItemSearch;
import com.gomeplus.groupbuy.page.PagedList;

import java.util.Map;

public interface GroupBuyAdminFacade {
    /** One page (from 1) of the activities matching the search. */
    CommonResultEntity<PagedList<GroupBuyActivityItem>> selectActivity(ActivityItemSearch search, int pageNo, int pageSize);

    /** Groups of the group-buy item that succeeded. */
    CommonResultEntity<Long> acquireSuccessGroupInfoNum(Long groupBuyItemId);

    /** Gives the new group-buy item id; the activity must end after it starts. */
    CommonResultEntity<Long> createActivity(GroupBuyActivityItem item);

    /** An online activity can't be changed. */
    CommonResultEntity<Long> updateActivityInfo(GroupBuyActivityItem item);

    /** Sets the activity's status, with exitReason and checkPerson from the map. */
    CommonResultEntity<Boolean> updateActivity(Long activityId, GroupBuyActivityStatus status, Map<String, Object> ext);

    CommonResultEntity<GroupBuyActivityItem> selectActivityById(long groupBuyItemId);

    CommonResultEntity<PagedList<GroupWithEntryDto>> selectGroups(long groupBuyItemId, int pageNo, int pageSize);
}
