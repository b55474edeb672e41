// Stand-in for the user centre's logged-in user, built from a user record.
package io.terminus.ecp.user.dto;

import io.terminus.ecp.user.model.User;

import lombok.Data;

@Data
public class EcpLoginUser implements LoginUser {
    private Long id;
    private String name;
    private Integer type;
    private Integer status;

    public static LoginUser make(User user) {
        EcpLoginUser loginUser = new EcpLoginUser();
        loginUser.setId(user.getId());
        loginUser.setName(user.getName());
        loginUser.setType(user.getType());
        loginUser.setStatus(user.getStatus());
        return loginUser;
    }
}
