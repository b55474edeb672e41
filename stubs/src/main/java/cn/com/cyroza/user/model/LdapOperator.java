// Stand-in for the member centre's LDAP back-office operator.
package cn.com.cyroza.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class LdapOperator implements Serializable {
    private Long id;
    private String loginName;
    private String name;
    /** The user type (io.terminus.ecp.user.model.User.TYPE number) the operator works as. */
    private Integer type;
    /** 1 enabled, 0 disabled: a disabled operator can't log in. */
    private Integer status;
}
