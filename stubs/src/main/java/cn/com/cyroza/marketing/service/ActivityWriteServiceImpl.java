// Stand-in implementation of the time-limited discount activity service over the TimeDownActivity
// and TimeDownItem records (activity status 0 new, 1 released, -1 stopped).
package cn.com.cyroza.marketing.service;

import cn.com.cyroza.marketing.model.TimeDownActivity;
import cn.com.cyroza.marketing.model.TimeDownItem;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ActivityWriteServiceImpl implements ActivityWriteService {
    static final int NEW = 0;
    static final int RELEASED = 1;
    static final int STOPPED = -1;

    private final Store<TimeDownActivity> activities;
    private final Store<TimeDownItem> items;

    public ActivityWriteServiceImpl(Records records) {
        activities = records.of(TimeDownActivity.class);
        items = records.of(TimeDownItem.class);
    }

    private static boolean badTimes(TimeDownActivity activity) {
        return activity.getStartAt() == null || activity.getEndAt() == null || activity.getEndAt().before(activity.getStartAt());
    }

    @Override
    public Response<Long> createTimeDown(BaseUser user, TimeDownActivity activity) {
        if (badTimes(activity)) {
            return Response.fail("timeDown.time.invalid");
        }
        activity.setId(null);
        activity.setStatus(NEW);
        activity.setCreatedAt(new Date());
        activity.setUpdatedAt(activity.getCreatedAt());
        return Response.ok((Long) activities.create(activity));
    }

    @Override
    public Response<Boolean> updateTimeDown(BaseUser user, TimeDownActivity activity) {
        TimeDownActivity stored = activities.get(activity.getId());
        if (stored == null) {
            return Response.fail("timeDown.not.found");
        }
        if (!Objects.equals(stored.getStatus(), NEW)) {
            return Response.fail("timeDown.status.invalid");
        }
        if (badTimes(activity)) {
            return Response.fail("timeDown.time.invalid");
        }
        activity.setStatus(null);
        activity.setUpdatedAt(new Date());
        return Response.ok(activities.update(activity));
    }

    @Override
    public Response<Boolean> delete(BaseUser user, Long activityId) {
        TimeDownActivity stored = activities.get(activityId);
        if (stored == null) {
            return Response.fail("timeDown.not.found");
        }
        if (Objects.equals(stored.getStatus(), RELEASED)) {
            return Response.fail("timeDown.status.invalid");
        }
        items.find(i -> Objects.equals(i.getActivityId(), activityId)).forEach(i -> items.delete(i.getId()));
        return Response.ok(activities.delete(activityId));
    }

    private Response<Boolean> move(Long activityId, int from, int to) {
        TimeDownActivity stored = activities.get(activityId);
        if (stored == null) {
            return Response.fail("timeDown.not.found");
        }
        if (!Objects.equals(stored.getStatus(), from)) {
            return Response.fail("timeDown.status.invalid");
        }
        stored.setStatus(to);
        stored.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> release(BaseUser user, Long activityId) {
        if (items.findOne(i -> Objects.equals(i.getActivityId(), activityId)) == null) {
            return Response.fail("timeDown.rules.empty");
        }
        return move(activityId, NEW, RELEASED);
    }

    @Override
    public Response<Boolean> stop(BaseUser user, Long activityId) {
        return move(activityId, RELEASED, STOPPED);
    }

    @Override
    public Response<Boolean> batchCreateAndUpdate(BaseUser user, Long activityId, List<TimeDownItem> rules) {
        if (activities.get(activityId) == null) {
            return Response.fail("timeDown.not.found");
        }
        for (TimeDownItem rule : rules) {
            Response<Boolean> saved = rule.getId() == null ? createToolData(user, activityId, rule) : updateToolData(user, activityId, rule);
            if (!saved.isSuccess()) {
                return saved;
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> createToolData(BaseUser user, Long activityId, TimeDownItem rule) {
        if (activities.get(activityId) == null) {
            return Response.fail("timeDown.not.found");
        }
        rule.setActivityId(activityId);
        rule.setCreatedAt(new Date());
        items.create(rule);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateToolData(BaseUser user, Long activityId, TimeDownItem rule) {
        rule.setActivityId(activityId);
        return items.update(rule) ? Response.ok(true) : Response.fail("timeDown.rule.not.found");
    }

    @Override
    public Response<Boolean> deleteToolData(BaseUser user, Long toolDataId) {
        return items.delete(toolDataId) ? Response.ok(true) : Response.fail("timeDown.rule.not.found");
    }
}
