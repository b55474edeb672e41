// Stand-in implementation of the marketing centre's activity and tool services over the
// MarketingActivity, MarketingTool and MarketingToolData records.
package io.terminus.ecp.marketing.service;

import io.terminus.ecp.marketing.dto.MarketingActivityDto;
import io.terminus.ecp.marketing.dto.MarketingToolDto;
import io.terminus.ecp.marketing.enums.EventType;
import io.terminus.ecp.marketing.model.MarketingActivity;
import io.terminus.ecp.marketing.model.MarketingActivity.Status;
import io.terminus.ecp.marketing.model.MarketingTool;
import io.terminus.ecp.marketing.model.MarketingToolData;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class MarketingServiceImpl implements MarketingActivityWriteService, MarketingToolReadService, MarketingToolWriteService {
    private final Store<MarketingActivity> activities;
    private final Store<MarketingTool> tools;
    private final Store<MarketingToolData> toolDatas;

    public MarketingServiceImpl(Records records) {
        activities = records.of(MarketingActivity.class);
        tools = records.of(MarketingTool.class);
        toolDatas = records.of(MarketingToolData.class);
    }

    private static boolean is(MarketingActivity activity, Status... statuses) {
        for (Status status : statuses) {
            if (Objects.equals(activity.getStatus(), status.toNumber())) {
                return true;
            }
        }
        return false;
    }

    private Response<Boolean> create(BaseUser user, MarketingActivityDto dto, EventType eventType) {
        MarketingActivity activity = dto.getMarketingActivity();
        if (activity.getStartAt() != null && activity.getEndAt() != null && activity.getEndAt().before(activity.getStartAt())) {
            return Response.fail("activity.time.invalid");
        }
        if (activity.getEventType() == null) {
            activity.setEventType(eventType.value());
        }
        activity.setId(null);
        activity.setStatus(Status.INIT.toNumber());
        activity.setCreatedAt(new Date());
        activity.setUpdatedAt(activity.getCreatedAt());
        Long id = (Long) activities.create(activity);
        if (dto.getToolDatas() != null) {
            for (MarketingToolData data : dto.getToolDatas()) {
                data.setId(null);
                data.setActivityId(id);
                data.setCreatorId(user.getId());
                data.setCreatedAt(new Date());
                toolDatas.create(data);
            }
        }
        return Response.ok(true);
    }

    private Response<Boolean> edit(MarketingActivityDto dto) {
        MarketingActivity activity = dto.getMarketingActivity();
        MarketingActivity stored = activities.get(activity.getId());
        if (stored == null) {
            return Response.fail("activity.not.found");
        }
        if (!is(stored, Status.INIT)) {
            return Response.fail("activity.status.invalid");
        }
        activity.setStatus(null);
        activity.setUpdatedAt(new Date());
        return Response.ok(activities.update(activity));
    }

    @Override
    public Response<Boolean> createActivity(BaseUser user, MarketingActivityDto dto) {
        return create(user, dto, EventType.ACTIVITY);
    }

    @Override
    public Response<Boolean> update(BaseUser user, MarketingActivityDto dto) {
        return edit(dto);
    }

    @Override
    public Response<Boolean> createActEvent(BaseUser user, MarketingActivityDto dto) {
        return create(user, dto, EventType.EVENT);
    }

    @Override
    public Response<Boolean> updateActEvent(BaseUser user, MarketingActivityDto dto) {
        return edit(dto);
    }

    @Override
    public Response<Boolean> delete(BaseUser user, Long activityId) {
        MarketingActivity stored = activities.get(activityId);
        if (stored == null) {
            return Response.fail("activity.not.found");
        }
        if (is(stored, Status.SEND, Status.RUNNING)) {
            return Response.fail("activity.status.invalid");
        }
        toolDatas.find(d -> Objects.equals(d.getActivityId(), activityId)).forEach(d -> toolDatas.delete(d.getId()));
        return Response.ok(activities.delete(activityId));
    }

    private Response<Boolean> move(Long activityId, Status to, Status... from) {
        MarketingActivity stored = activities.get(activityId);
        if (stored == null) {
            return Response.fail("activity.not.found");
        }
        if (from.length > 0 && !is(stored, from)) {
            return Response.fail("activity.status.invalid");
        }
        stored.setStatus(to.toNumber());
        stored.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> release(BaseUser user, Long activityId) {
        return move(activityId, Status.SEND, Status.INIT);
    }

    @Override
    public Response<Boolean> stop(BaseUser user, Long activityId) {
        return move(activityId, Status.STOP, Status.SEND, Status.RUNNING);
    }

    @Override
    public Response<Boolean> updateActStatus(BaseUser user, Long activityId, Integer status) {
        for (Status to : Status.values()) {
            if (to.toNumber().equals(status)) {
                return move(activityId, to);
            }
        }
        return Response.fail("activity.status.invalid");
    }

    @Override
    public Response<Integer> autoUpdateStatus() {
        Date now = new Date();
        int changed = 0;
        for (MarketingActivity activity : activities.find(a -> is(a, Status.SEND, Status.RUNNING))) {
            Status to = activity.getEndAt() != null && now.after(activity.getEndAt()) ? Status.FINISHED
                    : activity.getStartAt() != null && !now.before(activity.getStartAt()) ? Status.RUNNING : null;
            if (to != null && !is(activity, to)) {
                activity.setStatus(to.toNumber());
                activity.setUpdatedAt(now);
                changed++;
            }
        }
        return Response.ok(changed);
    }

    @Override
    public Response<List<MarketingTool>> queryAllTools(BaseUser user) {
        boolean admin = Objects.equals(user.getType(), User.TYPE.ADMIN.toNumber());
        return Response.ok(tools.find(t -> admin || t.getSellerId() == null || Objects.equals(t.getSellerId(), user.getId())));
    }

    @Override
    public Response<MarketingToolDto> queryById(Long toolId) {
        MarketingTool tool = tools.get(toolId);
        if (tool == null) {
            return Response.fail("marketing.tool.not.found");
        }
        MarketingToolDto dto = new MarketingToolDto();
        dto.setMarketingTool(tool);
        dto.setToolDatas(toolDatas.find(d -> Objects.equals(d.getToolId(), toolId)));
        return Response.ok(dto);
    }

    @Override
    public Response<Boolean> createTool(BaseUser user, MarketingToolDto dto) {
        MarketingTool tool = dto.getMarketingTool();
        if (tool == null || tool.getName() == null || tool.getName().isEmpty()) {
            return Response.fail("marketing.tool.name.empty");
        }
        tool.setId(null);
        tool.setCreatedAt(new Date());
        Long id = (Long) tools.create(tool);
        if (dto.getToolDatas() != null) {
            for (MarketingToolData data : dto.getToolDatas()) {
                createWayData(user, id, data.getWayType(), data.getDataJson());
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> createWayData(BaseUser user, Long registerId, Integer wayType, String dataJson) {
        if (tools.get(registerId) == null) {
            return Response.fail("marketing.tool.not.found");
        }
        MarketingToolData data = new MarketingToolData();
        data.setToolId(registerId);
        data.setWayType(wayType);
        data.setDataJson(dataJson);
        data.setCreatorId(user.getId());
        data.setCreatedAt(new Date());
        toolDatas.create(data);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> deleteToolData(BaseUser user, Long activityId, Long toolDataId) {
        MarketingToolData data = toolDatas.get(toolDataId);
        if (data == null || !Objects.equals(data.getActivityId(), activityId)) {
            return Response.fail("marketing.tool.data.not.found");
        }
        return Response.ok(toolDatas.delete(toolDataId));
    }
}
