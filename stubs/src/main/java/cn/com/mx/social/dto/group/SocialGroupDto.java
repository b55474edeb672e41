// Stand-in for the social service's group creation form.
package cn.com.mx.social.dto.group;

import java.io.Serializable;

import lombok.Data;

@Data
public class SocialGroupDto implements Serializable {
    private String groupName;
    private String groupOwnerId;
    private String groupOwnerUserId;
    private Integer groupOwnerRole;
    private Integer categoryId;
    private String groupIcon;
    private String introduction;
    private Integer isTopic;
    private Integer isApproval;
    private Integer isPublic;
    private Integer maxUsers;
}
