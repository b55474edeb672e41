// Stand-in for the marketing centre's tool read service (remote in the original platform).
package io.terminus.ecp.marketing.service;

import io.terminus.ecp.marketing.dto.MarketingToolDto;
import io.terminus.ecp.marketing.model.MarketingTool;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface MarketingToolReadService {
    /** The tools for everyone and those of the user. */
    Response<List<MarketingTool>> queryAllTools(BaseUser user);

    Response<MarketingToolDto> queryById(Long toolId);
}
