// Stand-in for the user centre's user view, made of the sections (menus) asked for.
package io.terminus.ecp.user.dto;

import io.terminus.ecp.user.model.User;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserInfo implements Serializable {
    private Long id;
    /** The user record, with menu BASE. */
    private User base;
    /** The operator account, with menu OPERATOR, when the user is an operator. */
    private Operator operator;

    public enum Menu {
        BASE, OPERATOR
    }
}
