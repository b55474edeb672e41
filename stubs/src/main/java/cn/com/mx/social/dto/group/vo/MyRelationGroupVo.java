// Stand-in for the social service's group of a person (owned or joined).
package cn.com.mx.social.dto.group.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class MyRelationGroupVo implements Serializable {
    private String groupId;
    private String groupName;
    private String groupIcon;
}
