// Stand-in for the social service's group facade: groups, members, group categories.
package cn.com.mx.social.group.service;

import cn.com.mx.social.dto.group.FristLevelCategoryDto;
import cn.com.mx.social.dto.group.GroupResultDto;
import cn.com.mx.social.dto.group.SecondLevelCategoryDto;
import cn.com.mx.social.dto.group.SocialGroupDto;
import cn.com.mx.social.dto.group.vo.MyRelationGroupVo;
import cn.com.mx.social.entity.group.SocialCategory;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.List;
import java.util.Map;

public interface ISocialGroupFacade {
    CommonResultEntity<PageBean> getGroupList(PageParam pageParam, Map<String, Object> params);

    CommonResultEntity<PageBean> getGroupMemberList(PageParam pageParam, String groupId, Map<String, Object> params);

    CommonResultEntity<List<FristLevelCategoryDto>> getGroupCategoryList();

    CommonResultEntity<List<SecondLevelCategoryDto>> getSecondLevelList(String parentId);

    CommonResultEntity<SocialCategory> getCategoryById(int id);

    CommonResultEntity<Map<String, List<MyRelationGroupVo>>> listSocialGroupByPerson(String userId);

    CommonResultEntity<Object> checkGroupNumStatus(String userId);

    CommonResultEntity<GroupResultDto> createSocialGroup(SocialGroupDto dto);

    CommonResultEntity<Object> addCategory(String name, int level, String parentId, String userId);

    CommonResultEntity<Object> updateCategory(int id, String name, String icon, String userId);
}
