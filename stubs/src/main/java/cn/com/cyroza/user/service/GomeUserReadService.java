// Stand-in for the user centre's user lookup by other information (remote in the original platform).
package cn.com.cyroza.user.service;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;

public interface GomeUserReadService {
    /** The user with the nickname (or name), else with the mobile, else with the email; a null result if none. */
    Response<User> findByOtherInfo(String nickname, String mobile, String email);
}
