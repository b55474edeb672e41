// Stand-in for the social atomic service's group: the creation form's fields plus id, status and time.
package cn.com.mx.social.dto.atomic.group;

import cn.com.mx.social.dto.group.SocialGroupDto;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AtomicGroup extends SocialGroupDto {
    private Long id;
    private Integer status;
    private Date createTime;
}
