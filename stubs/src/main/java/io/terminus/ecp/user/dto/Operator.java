// Stand-in for the user centre's back-office operator account (its id is its user's id).
package io.terminus.ecp.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Operator implements Serializable {
    private Long id;
    private String name;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    private String email;
    private String mobile;
    private Integer status;
    /** Ids of the operator's roles. */
    private List<Long> roles;
}
