// Stand-in for the user centre's role write service (remote in the original platform); a role
// is changed or deleted only by its owner.
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.ResCtrlRole;
import io.terminus.pampas.common.Response;

public interface ResCtrlWriteService {
    Response<Long> create(long ownerId, String scope, ResCtrlRole role);

    Response<Boolean> update(long ownerId, Long roleId, ResCtrlRole role);

    Response<Boolean> delete(long ownerId, long roleId);
}
