// Stand-in for the user centre's write service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface UserWriteService {
    Response<Boolean> setUserStatuses(List<Long> ids, Integer status);

    /** Changes the non-null properties of the user with the given id. */
    Response<Boolean> updateUser(User user);

    Response<Boolean> updateUsersType(List<Long> ids, Integer type);

    Response<Boolean> changeUserType(Long id, User.TYPE type);

    Response<Boolean> changePassword(Long id, String oldPassword, String newPassword);
}
