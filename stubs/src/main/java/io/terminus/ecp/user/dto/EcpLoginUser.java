// Stand-in for the user centre's logged-in user, built from a user or an LDAP operator record.
package io.terminus.ecp.user.dto;

import cn.com.cyroza.user.model.LdapOperator;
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

    public static LoginUser ldap(LdapOperator operator) {
        EcpLoginUser loginUser = new EcpLoginUser();
        loginUser.setId(operator.getId());
        loginUser.setName(operator.getLoginName());
        loginUser.setType(operator.getType());
        loginUser.setStatus(operator.getStatus());
        return loginUser;
    }
}
