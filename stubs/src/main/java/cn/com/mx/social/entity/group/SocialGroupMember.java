// Stand-in for the social service's group member; role 1 is the owner.
package cn.com.mx.social.entity.group;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SocialGroupMember implements Serializable {
    private Long id;
    private String groupId;
    private String userId;
    private String nickName;
    private Integer role;
    private Date createTime;
}
