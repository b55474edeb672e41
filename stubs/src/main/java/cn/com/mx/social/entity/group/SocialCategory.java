// Stand-in for the social service's group category: level 1, or level 2 under a parent.
package cn.com.mx.social.entity.group;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SocialCategory implements Serializable {
    private Long id;
    private String name;
    private Integer level;
    private Long parentId;
    private String icon;
    private String createUserId;
    private String updateUserId;
    private Date createTime;
    private Date updateTime;
}
