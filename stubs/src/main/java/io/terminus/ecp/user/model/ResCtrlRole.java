// Stand-in for the user centre's back-office role: a named set of resource keys, owned by a user.
package io.terminus.ecp.user.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ResCtrlRole implements Serializable {
    private Long id;
    private Long ownerId;
    private String scope;
    private String name;
    private String desc;
    private List<String> resources;
}
