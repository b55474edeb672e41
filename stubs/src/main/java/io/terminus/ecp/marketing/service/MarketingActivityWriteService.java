// Stand-in for the marketing centre's activity write service (remote in the original platform).
package io.terminus.ecp.marketing.service;

import io.terminus.ecp.marketing.dto.MarketingActivityDto;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

public interface MarketingActivityWriteService {
    Response<Boolean> createActivity(BaseUser user, MarketingActivityDto dto);

    /** Only a new (unreleased) activity can be edited. */
    Response<Boolean> update(BaseUser user, MarketingActivityDto dto);

    Response<Boolean> createActEvent(BaseUser user, MarketingActivityDto dto);

    Response<Boolean> updateActEvent(BaseUser user, MarketingActivityDto dto);

    /** A released or running activity can't be deleted. */
    Response<Boolean> delete(BaseUser user, Long activityId);

    /** INIT -> SEND. */
    Response<Boolean> release(BaseUser user, Long activityId);

    /** SEND or RUNNING -> STOP. */
    Response<Boolean> stop(BaseUser user, Long activityId);

    Response<Boolean> updateActStatus(BaseUser user, Long activityId, Integer status);

    /** Released activities past their start run, running or released ones past their end finish; gives the number changed. */
    Response<Integer> autoUpdateStatus();
}
