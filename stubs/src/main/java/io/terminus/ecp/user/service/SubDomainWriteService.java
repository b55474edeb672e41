// Stand-in for the user centre's sub-domain write service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.SubDomain;
import io.terminus.pampas.common.Response;

public interface SubDomainWriteService {
    /** Refused when the domain value, or the target's domain of that type, exists already. */
    Response<Long> create(SubDomain subDomain);

    Response<Boolean> update(SubDomain subDomain);

    Response<Boolean> delete(Long id);
}
