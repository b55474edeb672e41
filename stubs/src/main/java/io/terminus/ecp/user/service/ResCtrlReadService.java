// Stand-in for the user centre's role read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.ResCtrlRole;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface ResCtrlReadService {
    Response<List<ResCtrlRole>> getRolesByOwnerId(long ownerId);
}
