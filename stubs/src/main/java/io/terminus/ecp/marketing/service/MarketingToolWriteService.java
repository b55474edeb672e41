// Stand-in for the marketing centre's tool write service (remote in the original platform).
package io.terminus.ecp.marketing.service;

import io.terminus.ecp.marketing.dto.MarketingToolDto;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

public interface MarketingToolWriteService {
    Response<Boolean> createTool(BaseUser user, MarketingToolDto dto);

    /** Binds extension data to a way of the tool registerId. */
    Response<Boolean> createWayData(BaseUser user, Long registerId, Integer wayType, String dataJson);

    /** Deletes data bound to the activity. */
    Response<Boolean> deleteToolData(BaseUser user, Long activityId, Long toolDataId);
}
