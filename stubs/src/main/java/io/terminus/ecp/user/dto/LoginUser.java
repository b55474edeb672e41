// Stand-in for the user centre's logged-in user type.
package io.terminus.ecp.user.dto;

import io.terminus.pampas.common.BaseUser;

public interface LoginUser extends BaseUser {
}
