// Stand-in for the social atomic service's topic facade (success code 200).
package cn.com.mx.social.atomic.topic.service;

import cn.com.mx.social.dto.atomic.topic.AtomicTopic;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface IAtomicSocialTopicFacade {
    CommonResultEntity<String> restfulPostTopic(int userId, String name, String groupId, String components, int style,
            String topicPic, int isShop, int topicType, int isTop, String imId);

    CommonResultEntity<AtomicTopic> atomicTopic(String id, String loginUserId);

    CommonResultEntity<Boolean> putTopicByBack(String id, String groupId, String name, String components, String style);
}
