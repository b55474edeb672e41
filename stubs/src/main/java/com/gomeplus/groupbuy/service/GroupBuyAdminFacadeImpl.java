// Stand-in implementation of the group-buy admin service over the GroupBuyActivityItem and
// GroupWithEntryDto records.
package com.gomeplus.groupbuy.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeplus.groupbuy.dto.GroupWithEntryDto;
import com.gomeplus.groupbuy.entity.GroupBuyActivityStatus;
import com.gomeplus.groupbuy.model.ext.GroupBuyActivityItem;
import com.gomeplus.groupbuy.model.search.ActivityItemSearch;
import com.gomeplus.groupbuy.page.PagedList;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GroupBuyAdminFacadeImpl implements GroupBuyAdminFacade {
    private final Store<GroupBuyActivityItem> activities;
    private final Store<GroupWithEntryDto> groups;

    public GroupBuyAdminFacadeImpl(Records records) {
        activities = records.of(GroupBuyActivityItem.class);
        groups = records.of(GroupWithEntryDto.class);
    }

    private static <T> PagedList<T> page(List<T> rows, int pageNo, int pageSize) {
        Paging<T> page = Store.page(rows, pageNo, pageSize);
        return new PagedList<>(page.getData(), page.getTotal());
    }

    private static int validity(GroupBuyActivityItem a, Date now) {
        return a.getActivityStartTime() != null && now.before(a.getActivityStartTime()) ? 1
                : a.getActivityEndTime() != null && now.after(a.getActivityEndTime()) ? 3 : 2;
    }

    @Override
    public CommonResultEntity<PagedList<GroupBuyActivityItem>> selectActivity(ActivityItemSearch s, int pageNo, int pageSize) {
        Date now = new Date();
        List<GroupBuyActivityItem> found = activities.find(a -> (s.getItemId() == null || Objects.equals(a.getItemId(), s.getItemId()))
                && (s.getItemName() == null || a.getItemName() != null && a.getItemName().contains(s.getItemName()))
                && (s.getStartTime() == null || a.getActivityStartTime() != null && !a.getActivityStartTime().before(s.getStartTime()))
                && (s.getEndTime() == null || a.getActivityEndTime() != null && !a.getActivityEndTime().after(s.getEndTime()))
                && (s.getActivityStatus() == null || Objects.equals(a.getActivityStatus(), s.getActivityStatus()))
                && (s.getValidityStatus() == null || s.getValidityStatus() == 0 || validity(a, now) == s.getValidityStatus()));
        Comparator<GroupBuyActivityItem> order = Comparator.comparing(GroupBuyActivityItem::getGroupBuyItemId);
        found.sort(Objects.equals(s.getSequence(), 2) ? order.reversed() : order);
        return ok(page(found, pageNo, pageSize));
    }

    @Override
    public CommonResultEntity<Long> acquireSuccessGroupInfoNum(Long groupBuyItemId) {
        return ok((long) groups.find(g -> Objects.equals(g.getGroupBuyItemId(), groupBuyItemId)
                && Objects.equals(g.getStatus(), GroupWithEntryDto.SUCCESS)).size());
    }

    private static boolean badTimes(GroupBuyActivityItem item) {
        return item.getActivityStartTime() == null || item.getActivityEndTime() == null
                || !item.getActivityEndTime().after(item.getActivityStartTime());
    }

    @Override
    public CommonResultEntity<Long> createActivity(GroupBuyActivityItem item) {
        if (badTimes(item)) {
            return new CommonResultEntity<>(1, "活动结束时间须晚于开始时间", null);
        }
        item.setGroupBuyItemId(null);
        item.setCreateTime(new Date());
        item.setUpdateTime(item.getCreateTime());
        Long id = (Long) activities.create(item);
        item.setGroupBuyActivityId(id);
        return ok(id);
    }

    @Override
    public CommonResultEntity<Long> updateActivityInfo(GroupBuyActivityItem item) {
        GroupBuyActivityItem stored = activities.get(item.getGroupBuyItemId());
        if (stored == null) {
            return new CommonResultEntity<>(1, "活动不存在", null);
        }
        if (Objects.equals(stored.getActivityStatus(), GroupBuyActivityStatus.ONLINE.getStatus())) {
            return new CommonResultEntity<>(2, "活动已上线，不能修改", null);
        }
        if (badTimes(item)) {
            return new CommonResultEntity<>(1, "活动结束时间须晚于开始时间", null);
        }
        item.setGroupBuyActivityId(null);
        item.setCreateTime(null);
        item.setUpdateTime(new Date());
        activities.update(item);
        return ok(stored.getGroupBuyItemId());
    }

    @Override
    public CommonResultEntity<Boolean> updateActivity(Long activityId, GroupBuyActivityStatus status, Map<String, Object> ext) {
        GroupBuyActivityItem stored = activities.findOne(a -> Objects.equals(a.getGroupBuyActivityId(), activityId));
        if (stored == null) {
            return new CommonResultEntity<>(1, "活动不存在", false);
        }
        stored.setActivityStatus(status.getStatus());
        stored.setExitReason((String) ext.get("exitReason"));
        stored.setCheckPerson((String) ext.get("checkPerson"));
        stored.setUpdateTime(new Date());
        return ok(true);
    }

    @Override
    public CommonResultEntity<GroupBuyActivityItem> selectActivityById(long groupBuyItemId) {
        GroupBuyActivityItem item = activities.get(groupBuyItemId);
        return item == null ? new CommonResultEntity<>(1, "活动不存在", null) : ok(item);
    }

    @Override
    public CommonResultEntity<PagedList<GroupWithEntryDto>> selectGroups(long groupBuyItemId, int pageNo, int pageSize) {
        return ok(page(groups.find(g -> Objects.equals(g.getGroupBuyItemId(), groupBuyItemId)), pageNo, pageSize));
    }
}
