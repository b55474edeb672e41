// Stand-in for the user centre's read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;

public interface UserReadService {
    Response<User> findById(Long id);
}
