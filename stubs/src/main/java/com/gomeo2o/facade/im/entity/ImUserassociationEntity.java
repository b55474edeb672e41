// Stand-in for the IM centre's follow relation: ownerId follows userId; role is the owner's role
// (1 member, 2 merchant). In the lists it comes back as the other party (userId) with email and name.
package com.gomeo2o.facade.im.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImUserassociationEntity implements Serializable {
    private Long id;
    private String ownerId;
    private String userId;
    private Integer role;
    private String email;
    private String userName;
}
