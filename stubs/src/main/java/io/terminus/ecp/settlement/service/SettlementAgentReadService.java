// Stand-in for the settlement centre's agent read service (remote in the original platform).
package io.terminus.ecp.settlement.service;

import io.terminus.ecp.settlement.model.AgentSettlementSumOfDaily;
import io.terminus.pampas.common.Response;

public interface SettlementAgentReadService {
    Response<AgentSettlementSumOfDaily> loadAgentSettlementSumOfDailyById(Long id);
}
