// Stand-in for the user centre's sub-domain read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.SubDomain;
import io.terminus.ecp.user.model.SubDomainType;
import io.terminus.pampas.common.Response;

public interface SubDomainReadService {
    Response<SubDomain> get(Long targetId, SubDomainType type);
}
