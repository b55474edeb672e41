// Stand-in implementation of the sub-domain services over the SubDomain records.
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.SubDomain;
import io.terminus.ecp.user.model.SubDomainType;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class SubDomainServiceImpl implements SubDomainReadService, SubDomainWriteService {
    private final Store<SubDomain> subDomains;

    public SubDomainServiceImpl(Records records) {
        subDomains = records.of(SubDomain.class);
    }

    @Override
    public Response<SubDomain> get(Long targetId, SubDomainType type) {
        SubDomain found = subDomains.findOne(d -> Objects.equals(d.getTargetId(), targetId) && d.getType() == type);
        return found == null ? Response.fail("sub.domain.not.found") : Response.ok(found);
    }

    @Override
    public Response<Long> create(SubDomain subDomain) {
        if (subDomains.findOne(d -> Objects.equals(d.getValue(), subDomain.getValue())) != null
                || get(subDomain.getTargetId(), subDomain.getType()).isSuccess()) {
            return Response.fail("sub.domain.exists");
        }
        subDomain.setId(null);
        return Response.ok((Long) subDomains.create(subDomain));
    }

    @Override
    public Response<Boolean> update(SubDomain subDomain) {
        return subDomains.update(subDomain) ? Response.ok(true) : Response.fail("sub.domain.not.found");
    }

    @Override
    public Response<Boolean> delete(Long id) {
        return subDomains.delete(id) ? Response.ok(true) : Response.fail("sub.domain.not.found");
    }
}
