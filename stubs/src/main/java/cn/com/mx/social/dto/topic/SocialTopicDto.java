// Stand-in for the social service's topic creation form (old form fields).
package cn.com.mx.social.dto.topic;

import java.io.Serializable;

import lombok.Data;

@Data
public class SocialTopicDto implements Serializable {
    private String imId;
    private Integer topicType;
    private String groupId;
    private String userId;
    private Integer isShop;
    private String topicPic;
    private String topicName;
    private String content;
}
