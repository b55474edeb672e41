// Stand-in for the user-centre model: a platform user (admin, operator, seller or member).
package io.terminus.ecp.user.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

@Data
public class User implements Serializable {
    private Long id;
    private String name;
    private String nickname;
    /** Member query conditions (member search): display name and referrer kinds. */
    private String displayName;
    private Integer isUserSpreader;
    private Integer isSaleSpreader;
    private String email;
    private String mobile;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    private Integer type;
    /** 1 normal; below 0 frozen or locked, such a user can't log in. */
    private Integer status;

    public enum TYPE {
        ADMIN(0), OPERATOR(1), SELLER(2);

        private final int number;

        TYPE(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }

        public static TYPE fromNumber(Integer number) {
            for (TYPE type : values()) {
                if (Objects.equals(type.number, number)) {
                    return type;
                }
            }
            return null;
        }
    }
}
