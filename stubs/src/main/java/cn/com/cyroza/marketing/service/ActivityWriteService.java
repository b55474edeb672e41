// Stand-in for the marketing centre's time-limited discount activity service (remote in the original platform).
package cn.com.cyroza.marketing.service;

import cn.com.cyroza.marketing.model.TimeDownActivity;
import cn.com.cyroza.marketing.model.TimeDownItem;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface ActivityWriteService {
    Response<Long> createTimeDown(BaseUser user, TimeDownActivity activity);

    /** Only a new (unreleased) activity can be edited. */
    Response<Boolean> updateTimeDown(BaseUser user, TimeDownActivity activity);

    /** Deletes a new or stopped activity with its rules. */
    Response<Boolean> delete(BaseUser user, Long activityId);

    /** New -> released; an activity needs at least one rule. */
    Response<Boolean> release(BaseUser user, Long activityId);

    /** Released -> stopped. */
    Response<Boolean> stop(BaseUser user, Long activityId);

    /** Creates the rules without id and updates those with one. */
    Response<Boolean> batchCreateAndUpdate(BaseUser user, Long activityId, List<TimeDownItem> items);

    Response<Boolean> createToolData(BaseUser user, Long activityId, TimeDownItem item);

    Response<Boolean> updateToolData(BaseUser user, Long activityId, TimeDownItem item);

    Response<Boolean> deleteToolData(BaseUser user, Long toolDataId);
}
