// Stand-in for the user centre's read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.dto.UserInfo;
import io.terminus.ecp.user.model.CopartnerInfo;
import io.terminus.ecp.user.model.LoginType;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UserReadService {
    Response<User> findById(Long id);

    /** The user whose name, email or mobile (by login type) is loginBy, when the password matches. */
    Response<User> login(String loginBy, String password, LoginType loginType);

    Response<List<CopartnerInfo>> findByFuzzyName(String fuzzyName, Integer limit);

    Response<UserInfo> getUserInfo(Long userId, Set<UserInfo.Menu> menus);

    /** Users filtered by the params "type" and "status". */
    Response<Paging<UserInfo>> pagingUserInfo(Integer pageNo, Integer size, Set<UserInfo.Menu> menus, Map<String, Object> params);

    /** The first user matching every given (non-null) name, email and mobile. */
    Response<User> findByOtherInfo(String name, String email, String mobile);
}
