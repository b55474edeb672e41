// Stand-in for the user centre's agent read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.AgentExtra;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface AgentReadService {
    /** A page of the agents in one of the statuses. */
    Response<Paging<AgentExtra>> findBy(List<Integer> statuses, int pageNo, int size);
}
