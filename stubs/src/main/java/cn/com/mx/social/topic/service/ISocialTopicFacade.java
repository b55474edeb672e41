// Stand-in for the social service's topic facade.
package cn.com.mx.social.topic.service;

import cn.com.mx.social.dto.topic.SocialTopicDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.Map;

public interface ISocialTopicFacade {
    CommonResultEntity<PageBean> getTopicList(PageParam pageParam, Map<String, Object> params);

    CommonResultEntity<PageBean> getGroupTopicList(PageParam pageParam, String groupId, Map<String, Object> params);

    CommonResultEntity<Object> createSocialTopic(SocialTopicDto dto);

    CommonResultEntity<Object> deleteGroupTopic(String userId, String topicId, Integer status, Integer source);
}
