// Stand-in for the social atomic service's topic: the old form's fields plus the new form's
// components and style, with id, status and times.
package cn.com.mx.social.dto.atomic.topic;

import cn.com.mx.social.dto.topic.SocialTopicDto;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AtomicTopic extends SocialTopicDto {
    private Long id;
    private String components;
    private Integer style;
    private Integer status;
    private Date createTime;
    private Date updateTime;
}
