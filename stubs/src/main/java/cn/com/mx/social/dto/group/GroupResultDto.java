// Stand-in for the social service's answer to a group creation.
package cn.com.mx.social.dto.group;

import java.io.Serializable;

import lombok.Data;

@Data
public class GroupResultDto implements Serializable {
    private String groupId;
    private String groupName;
}
