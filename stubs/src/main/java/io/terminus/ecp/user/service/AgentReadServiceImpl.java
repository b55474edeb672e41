// Stand-in implementation of the agent read service over the AgentExtra records.
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.AgentExtra;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AgentReadServiceImpl implements AgentReadService {
    private final Store<AgentExtra> agents;

    public AgentReadServiceImpl(Records records) {
        agents = records.of(AgentExtra.class);
    }

    @Override
    public Response<Paging<AgentExtra>> findBy(List<Integer> statuses, int pageNo, int size) {
        List<AgentExtra> found = agents.find(a -> statuses.contains(a.getStatus()));
        found.sort(Comparator.comparing(AgentExtra::getId));
        return Response.ok(Store.page(found, pageNo, size));
    }
}
