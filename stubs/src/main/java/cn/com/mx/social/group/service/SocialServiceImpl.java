// Stand-in implementation of the social group, topic and atomic facades over the AtomicGroup,
// SocialGroupMember, SocialCategory and AtomicTopic records (member names from the UserModel
// records). A person owns at most MAX_GROUPS groups; the atomic facades answer 200 on success.
package cn.com.mx.social.group.service;

import cn.com.cyroza.user.model.UserModel;
import cn.com.mx.social.atomic.group.service.IAtomicSocialGroupFacade;
import cn.com.mx.social.atomic.topic.service.IAtomicSocialTopicFacade;
import cn.com.mx.social.dto.atomic.group.AtomicGroup;
import cn.com.mx.social.dto.atomic.topic.AtomicTopic;
import cn.com.mx.social.dto.group.FristLevelCategoryDto;
import cn.com.mx.social.dto.group.GroupResultDto;
import cn.com.mx.social.dto.group.SecondLevelCategoryDto;
import cn.com.mx.social.dto.group.SocialGroupDto;
import cn.com.mx.social.dto.group.vo.MyRelationGroupVo;
import cn.com.mx.social.dto.topic.SocialTopicDto;
import cn.com.mx.social.entity.group.SocialCategory;
import cn.com.mx.social.entity.group.SocialGroupMember;
import cn.com.mx.social.topic.service.ISocialTopicFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SocialServiceImpl implements ISocialGroupFacade, ISocialTopicFacade, IAtomicSocialTopicFacade, IAtomicSocialGroupFacade {
    static final int MAX_GROUPS = 3;

    private final Store<AtomicGroup> groups;
    private final Store<SocialGroupMember> members;
    private final Store<SocialCategory> categories;
    private final Store<AtomicTopic> topics;
    private final Store<UserModel> users;

    public SocialServiceImpl(Records records) {
        groups = records.of(AtomicGroup.class);
        members = records.of(SocialGroupMember.class);
        categories = records.of(SocialCategory.class);
        topics = records.of(AtomicTopic.class);
        users = records.of(UserModel.class);
    }

    private static <T> CommonResultEntity<T> result(int code, String message, T obj) {
        return new CommonResultEntity<>(code, message, obj);
    }

    private static <T> CommonResultEntity<PageBean> page(List<T> rows, PageParam pageParam) {
        Paging<T> paging = Store.page(rows, pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(paging.getTotal().intValue());
        bean.setRecordList(paging.getData());
        return result(0, "成功", bean);
    }

    /** Whether the text contains the filter named in the params (no filter: true). */
    private static boolean like(Map<String, Object> params, String key, String text) {
        return !params.containsKey(key) || text != null && text.contains(String.valueOf(params.get(key)));
    }

    private static boolean is(Map<String, Object> params, String key, Object value) {
        return !params.containsKey(key) || String.valueOf(params.get(key)).equals(String.valueOf(value));
    }

    /** Whether the time lies within the bounds ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", inclusive). */
    private static boolean within(Date time, Object from, Object to) {
        String at = time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        return (from == null || at.compareTo(from.toString().length() <= 10 ? from + " 00:00:00" : from.toString()) >= 0)
                && (to == null || at.compareTo(to.toString().length() <= 10 ? to + " 23:59:59" : to.toString()) <= 0);
    }

    private String nickName(String userId) {
        UserModel user = users.get(userId);
        return user == null ? null : user.getNikeName();
    }

    private Long parentOf(Integer categoryId) {
        SocialCategory category = categories.get(categoryId);
        return category == null ? null : category.getParentId();
    }

    private Predicate<AtomicGroup> groupFilter(Map<String, Object> params) {
        return g -> like(params, "groupName", g.getGroupName()) && is(params, "id", g.getId())
                && is(params, "groupTypeTwo", g.getCategoryId()) && is(params, "groupType", parentOf(g.getCategoryId()));
    }

    @Override
    public CommonResultEntity<PageBean> getGroupList(PageParam pageParam, Map<String, Object> params) {
        return page(groups.find(groupFilter(params)), pageParam);
    }

    @Override
    public CommonResultEntity<PageBean> getGroupMemberList(PageParam pageParam, String groupId, Map<String, Object> params) {
        return page(members.find(m -> m.getGroupId().equals(groupId) && like(params, "memberName", m.getNickName())), pageParam);
    }

    @Override
    public CommonResultEntity<List<FristLevelCategoryDto>> getGroupCategoryList() {
        return result(0, "成功", categories.find(c -> c.getLevel() == 1).stream().map(c -> {
            FristLevelCategoryDto dto = new FristLevelCategoryDto();
            BeanUtils.copyProperties(c, dto);
            dto.setCategoryId(c.getId());
            return dto;
        }).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<List<SecondLevelCategoryDto>> getSecondLevelList(String parentId) {
        return result(0, "成功", categories.find(c -> c.getLevel() == 2 && String.valueOf(c.getParentId()).equals(parentId)).stream().map(c -> {
            SecondLevelCategoryDto dto = new SecondLevelCategoryDto();
            BeanUtils.copyProperties(c, dto);
            dto.setCategoryId(c.getId());
            return dto;
        }).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<SocialCategory> getCategoryById(int id) {
        SocialCategory category = categories.get(id);
        return category == null ? result(1, "分类不存在", null) : result(0, "成功", category);
    }

    @Override
    public CommonResultEntity<Map<String, List<MyRelationGroupVo>>> listSocialGroupByPerson(String userId) {
        Map<String, List<MyRelationGroupVo>> result = new HashMap<>();
        result.put("create", members.find(m -> m.getUserId().equals(userId) && m.getRole() == 1).stream().map(this::relation).collect(Collectors.toList()));
        result.put("join", members.find(m -> m.getUserId().equals(userId) && m.getRole() != 1).stream().map(this::relation).collect(Collectors.toList()));
        return result(0, "成功", result);
    }

    private MyRelationGroupVo relation(SocialGroupMember member) {
        AtomicGroup group = groups.get(member.getGroupId());
        MyRelationGroupVo vo = new MyRelationGroupVo();
        vo.setGroupId(member.getGroupId());
        vo.setGroupName(group == null ? null : group.getGroupName());
        vo.setGroupIcon(group == null ? null : group.getGroupIcon());
        return vo;
    }

    @Override
    public CommonResultEntity<Object> checkGroupNumStatus(String userId) {
        long owned = groups.find(g -> Objects.equals(g.getGroupOwnerUserId(), userId)).size();
        return owned >= MAX_GROUPS ? result(1, "已达到可创建圈子数上限" + MAX_GROUPS, owned) : result(0, "成功", owned);
    }

    @Override
    public CommonResultEntity<GroupResultDto> createSocialGroup(SocialGroupDto dto) {
        if (dto.getGroupName() == null || dto.getGroupName().trim().isEmpty()) {
            return result(1, "圈子名称不能为空", null);
        }
        SocialCategory category = categories.get(dto.getCategoryId());
        if (dto.getCategoryId() != null && (category == null || category.getLevel() != 2)) {
            return result(1, "圈子分类不存在", null);
        }
        CommonResultEntity<Object> quota = checkGroupNumStatus(dto.getGroupOwnerUserId());
        if (quota.getCode() != 0) {
            return result(quota.getCode(), quota.getMessage(), null);
        }
        AtomicGroup group = new AtomicGroup();
        BeanUtils.copyProperties(dto, group);
        group.setStatus(0);
        group.setCreateTime(new Date());
        String groupId = String.valueOf(groups.create(group));
        SocialGroupMember owner = new SocialGroupMember();
        owner.setGroupId(groupId);
        owner.setUserId(dto.getGroupOwnerUserId());
        owner.setNickName(nickName(dto.getGroupOwnerUserId()));
        owner.setRole(1);
        owner.setCreateTime(group.getCreateTime());
        members.create(owner);
        GroupResultDto created = new GroupResultDto();
        created.setGroupId(groupId);
        created.setGroupName(group.getGroupName());
        return result(0, "成功", created);
    }

    @Override
    public CommonResultEntity<Object> addCategory(String name, int level, String parentId, String userId) {
        Long parent = level == 2 ? Long.valueOf(parentId) : null;
        if (level == 2 && (categories.get(parent) == null || categories.get(parent).getLevel() != 1)) {
            return result(1, "父分类不存在", null);
        }
        if (categories.findOne(c -> c.getName().equals(name) && Objects.equals(c.getParentId(), parent)) != null) {
            return result(1, "分类名称已存在", null);
        }
        SocialCategory category = new SocialCategory();
        category.setName(name);
        category.setLevel(level);
        category.setParentId(parent);
        category.setCreateUserId(userId);
        category.setCreateTime(new Date());
        return result(0, "成功", categories.create(category));
    }

    @Override
    public CommonResultEntity<Object> updateCategory(int id, String name, String icon, String userId) {
        SocialCategory category = categories.get(id);
        if (category == null) {
            return result(1, "分类不存在", null);
        }
        if (name != null && !name.isEmpty()) {
            category.setName(name);
        }
        if (icon != null) {
            category.setIcon(icon);
        }
        category.setUpdateUserId(userId);
        category.setUpdateTime(new Date());
        return result(0, "成功", true);
    }

    @Override
    public CommonResultEntity<PageBean> getTopicList(PageParam pageParam, Map<String, Object> params) {
        return page(topics.find(t -> like(params, "topicName", t.getTopicName()) && like(params, "personName", nickName(t.getUserId()))
                && within(t.getCreateTime(), params.get("beginCreateTime"), params.get("endCreateTime"))
                && (!params.containsKey("groupName") && !params.containsKey("groupType") && !params.containsKey("groupTypeTwo")
                        || groups.find(groupFilter(params)).contains(groups.get(t.getGroupId())))), pageParam);
    }

    @Override
    public CommonResultEntity<PageBean> getGroupTopicList(PageParam pageParam, String groupId, Map<String, Object> params) {
        return page(topics.find(t -> groupId.equals(t.getGroupId()) && like(params, "topicName", t.getTopicName())
                && like(params, "issuerName", nickName(t.getUserId())) && within(t.getCreateTime(), params.get("startTime"), params.get("endTime"))), pageParam);
    }

    @Override
    public CommonResultEntity<Object> createSocialTopic(SocialTopicDto dto) {
        if (dto.getTopicName() == null || dto.getTopicName().trim().isEmpty()) {
            return result(1, "话题标题不能为空", null);
        }
        if (groups.get(dto.getGroupId()) == null) {
            return result(1, "圈子不存在", null);
        }
        AtomicTopic topic = new AtomicTopic();
        BeanUtils.copyProperties(dto, topic);
        topic.setStatus(0);
        topic.setCreateTime(new Date());
        return result(0, "成功", topics.create(topic));
    }

    @Override
    public CommonResultEntity<Object> deleteGroupTopic(String userId, String topicId, Integer status, Integer source) {
        AtomicTopic topic = topics.get(topicId);
        if (topic == null || status == null) {
            return result(1, topic == null ? "话题不存在" : "状态不能为空", null);
        }
        topic.setStatus(status);
        topic.setUpdateTime(new Date());
        return result(0, "成功", true);
    }

    @Override
    public CommonResultEntity<String> restfulPostTopic(int userId, String name, String groupId, String components, int style,
            String topicPic, int isShop, int topicType, int isTop, String imId) {
        if (groups.get(groupId) == null) {
            return result(404, "圈子不存在", null);
        }
        AtomicTopic topic = new AtomicTopic();
        topic.setUserId(String.valueOf(userId));
        topic.setTopicName(name);
        topic.setGroupId(groupId);
        topic.setComponents(components);
        topic.setStyle(style);
        topic.setTopicPic(topicPic);
        topic.setIsShop(isShop);
        topic.setTopicType(topicType);
        topic.setImId(imId);
        topic.setStatus(0);
        topic.setCreateTime(new Date());
        return result(200, "成功", String.valueOf(topics.create(topic)));
    }

    @Override
    public CommonResultEntity<AtomicTopic> atomicTopic(String id, String loginUserId) {
        AtomicTopic topic = topics.get(id);
        return topic == null ? result(404, "话题不存在", null) : result(200, "成功", topic);
    }

    @Override
    public CommonResultEntity<Boolean> putTopicByBack(String id, String groupId, String name, String components, String style) {
        AtomicTopic topic = topics.get(id);
        if (topic == null || groups.get(groupId) == null) {
            return result(404, topic == null ? "话题不存在" : "圈子不存在", false);
        }
        topic.setGroupId(groupId);
        topic.setTopicName(name);
        topic.setComponents(components);
        topic.setStyle(style == null || style.isEmpty() ? null : Integer.valueOf(style));
        topic.setUpdateTime(new Date());
        return result(200, "成功", true);
    }

    @Override
    public CommonResultEntity<AtomicGroup> atomicGetGroup(String id) {
        AtomicGroup group = groups.get(id);
        return group == null ? result(404, "圈子不存在", null) : result(200, "成功", group);
    }
}
