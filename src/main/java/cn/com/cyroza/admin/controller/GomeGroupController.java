/*
 * Admin JSON endpoints under /api/group for social groups: paged lists of groups, members and
 * topics, the category tree, a create-limit check, group creation, and category create and update.
 * List handlers add only non-blank filters to a parameter map, call the group or topic facade, and
 * copy the page total and records into a response map. In the read handlers and saveGroup an
 * exception from the facade is logged and swallowed. In the read handlers a null result, null
 * business object or non-zero code leaves the data out of the map, so callers get an empty or
 * partial map instead of an error. The category write endpoints return result false when no
 * current user is found.
 */
package cn.com.cyroza.admin.controller;

import cn.com.mx.social.dto.group.FristLevelCategoryDto;
import cn.com.mx.social.dto.group.GroupResultDto;
import cn.com.mx.social.dto.group.SecondLevelCategoryDto;
import cn.com.mx.social.dto.group.SocialGroupDto;
import cn.com.mx.social.group.service.ISocialGroupFacade;
import cn.com.mx.social.topic.service.ISocialTopicFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>Description: 群组<／p>
 */
@Controller
@RequestMapping("/api/group")
public class GomeGroupController {
	
	private static final Logger log = LoggerFactory.getLogger(GomeGroupController.class);

	@Autowired
	private ISocialGroupFacade socialGroupFacade;

	@Autowired
	private ISocialTopicFacade socialTopicFacade;

	/**
	 * 群组列表
	 */
	@RequestMapping(value = "/group_list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getGroupList(@RequestParam(required = true) int pageNo,
			@RequestParam(required = false) Integer pageSize, @RequestParam(required = false) String groupName,
			@RequestParam(required = false) String groupId, @RequestParam(required = false) String groupType,
			@RequestParam(required = false) String groupTypeTwo) {
		// resMap is the response body; total and result are added only on a successful call, while
		// groupType is always echoed back.
		Map<String, Object> resMap = new HashMap<String, Object>();
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		// A missing pageSize is passed on to PageParam as null.
		pageParam.setNumPerPage(pageSize);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (!StringUtil.isBlank(groupName)) {
			paramMap.put("groupName", groupName);
		}
		if (!StringUtil.isBlank(groupId)) {
			// The group id filter is sent under the key id, not groupId.
			paramMap.put("id", groupId);
		}
		// The literal string true is treated like an absent type and adds no filter; for example
		// groupType=true lists all types, while groupType=3 filters on 3.
		if (StringUtil.isNotBlank(groupType) && !"true".equals(groupType)) {
			paramMap.put("groupType", groupType);
		}
		if (StringUtil.isNotBlank(groupTypeTwo) && !"true".equals(groupTypeTwo)) {
			paramMap.put("groupTypeTwo", groupTypeTwo);
		}
		CommonResultEntity<PageBean> dubboResult = null;
		try {
			dubboResult = socialGroupFacade.getGroupList(pageParam, paramMap);
		} catch (Exception e) {
			// Failures are only logged; dubboResult stays null and the method still returns a map
			// without total or result.
			log.error("获取群组列表数据异常 {}", e);
		}
		if (null != dubboResult) {
			if (null != dubboResult.getBusinessObj()) {
				// Data is used only when the business object is present and the code is 0; any
				// other code yields the same map shape as a thrown call.
				if (dubboResult.getCode() == 0) {
					resMap.put("total", dubboResult.getBusinessObj().getTotalCount());
					resMap.put("result", dubboResult.getBusinessObj().getRecordList());
				}
			}
		}
		// groupType is echoed exactly as received, including true or null, even when no data was
		// returned.
		resMap.put("groupType", groupType);
		return resMap;
	}

	/**
	 * 获取所有分类信息
	 */
	@RequestMapping(value = "/category", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getCategoryInfo() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		CommonResultEntity<List<FristLevelCategoryDto>> dubboResult = null;
		try {
			dubboResult = socialGroupFacade.getGroupCategoryList();
		} catch (Exception e) {
			log.error("获取所有话题列表异常 {}", e);
		}
		// The whole first-level category list goes under result, and only on code 0.
		if (null != dubboResult && null != dubboResult.getBusinessObj()) {
			if (dubboResult.getCode() == 0) {
				resMap.put("result", dubboResult.getBusinessObj());
			}
		}
		return resMap;
	}

	/**
	 * 根据父分类获取二级分类列表
	 */
	@RequestMapping(value = "/catchild", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getCategoryByParentId(@RequestParam(required = false) String catId) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		CommonResultEntity<List<SecondLevelCategoryDto>> dubboResult = null;
		try {
			// catId is optional, so null reaches the facade when the request omits it.
			dubboResult = socialGroupFacade.getSecondLevelList(catId);
		} catch (Exception e) {
			log.error("获取所有话题列表异常 {}", e);
		}
		if (null != dubboResult && null != dubboResult.getBusinessObj()) {
			if (dubboResult.getCode() == 0) {
				resMap.put("result", dubboResult.getBusinessObj());
			}
		}
		return resMap;
	}

	/**
	 * 群组成员列表
	 */
	@RequestMapping(value = "/member_list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getGroupMemberList(@RequestParam(required = true) int pageNo,
			@RequestParam(required = false) Integer pageSize, @RequestParam(required = false) String groupId,
			@RequestParam(required = false) String memberName) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(pageSize);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (!StringUtil.isBlank(memberName)) {
			paramMap.put("memberName", memberName);
		}
		// Without a group id no member query is made and an empty map returns; the memberName
		// filter built above is then dropped.
		if (StringUtil.isBlank(groupId)) {
			return resMap;
		}
		CommonResultEntity<PageBean> dubboResult = null;
		try {
			dubboResult = socialGroupFacade.getGroupMemberList(pageParam, groupId, paramMap);
		} catch (Exception e) {
			log.error("获取群组成员列表数据异常 {}", e);
		}
		if (null != dubboResult) {
			if (null != dubboResult.getBusinessObj()) {
				if (dubboResult.getCode() == 0) {
					resMap.put("total", dubboResult.getBusinessObj().getTotalCount());
					resMap.put("result", dubboResult.getBusinessObj().getRecordList());
				}
			}
		}
		return resMap;
	}

	/**
	 * 群组话题列表
	 */
	@RequestMapping(value = "/topic_list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getGroupTopicList(@RequestParam(required = true) int pageNo,
			@RequestParam(required = false) Integer pageSize, @RequestParam(required = false) String groupId,
			@RequestParam(required = false) String issuerName, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) String topicName) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(pageSize);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (!StringUtil.isBlank(topicName)) {
			paramMap.put("topicName", topicName);
		}
		if (!StringUtil.isBlank(issuerName)) {
			paramMap.put("issuerName", issuerName);
		}
		if (!StringUtil.isBlank(startTime)) {
			paramMap.put("startTime", startTime);
		}
		if (!StringUtil.isBlank(endTime)) {
			paramMap.put("endTime", endTime);
		}
		// Topic filters are collected before this check, but a blank group id returns an empty map
		// without querying.
		if (StringUtil.isBlank(groupId)) {
			return resMap;
		}
		CommonResultEntity<PageBean> dubboResult = null;
		try {
			dubboResult = socialTopicFacade.getGroupTopicList(pageParam, groupId, paramMap);
		} catch (Exception e) {
			log.error("获取群组话题列表数据异常 {}", e);
		}
		if (null != dubboResult) {
			if (null != dubboResult.getBusinessObj()) {
				if (dubboResult.getCode() == 0) {
					resMap.put("total", dubboResult.getBusinessObj().getTotalCount());
					resMap.put("result", dubboResult.getBusinessObj().getRecordList());
				}
			}
		}
		return resMap;
	}

	/**
	 * 群组是否超过最大数
	 */
	@RequestMapping(value = "/couldcreategroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> couldCreategroup(@RequestParam(required = false) String userId) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		CommonResultEntity<Object> dubboResult = null;
		try {
			dubboResult = socialGroupFacade.checkGroupNumStatus(userId);
		} catch (Exception e) {
			log.error("获取群组话题列表数据异常 {}", e);
		}
		// result is true only when the check returns code 0; a thrown or null call gives false
		// with no message, and a non-zero code gives false plus the facade's message under chart.
		if (dubboResult == null) {
			resMap.put("result", false);
		} else if (dubboResult.getCode() == 0) {
			resMap.put("result", true);
		} else {
			resMap.put("result", false);
			resMap.put("chart", dubboResult.getMessage());
		}
		return resMap;
	}

	/**
	 * 群组保存
	 */
	@RequestMapping(value = "/save_group", method = RequestMethod.POST)
	@ResponseBody
	public CommonResultEntity<GroupResultDto> saveGroup(@RequestParam(required = true) String vAccount,
			@RequestParam(required = true) String groupName, @RequestParam(required = false) String groupTypeTwo,
			@RequestParam(required = false) String imgUrl, @RequestParam(required = false) String introduction) {
		SocialGroupDto groupDto = new SocialGroupDto();
		groupDto.setGroupOwnerId(vAccount);
		groupDto.setGroupName(groupName);
		// A blank second-level type gives no category; otherwise it must parse as an integer, or
		// Integer.valueOf throws NumberFormatException out of the handler.
		groupDto.setCategoryId(StringUtils.isBlank(groupTypeTwo) ? null : Integer.valueOf(groupTypeTwo));
		groupDto.setGroupIcon(imgUrl);
		// vAccount fills both the owner id and the owner user id.
		groupDto.setGroupOwnerUserId(vAccount);
		groupDto.setIntroduction(introduction);
		// Fixed values for every group created here: three flags set to 0, owner role 1 and a
		// member cap of 1000.
		groupDto.setIsTopic(0);
		groupDto.setIsApproval(0);
		groupDto.setIsPublic(0);
		groupDto.setGroupOwnerRole(1);
		groupDto.setMaxUsers(1000);
		// Pre-built so that if the facade throws, the caller gets this empty entity rather than
		// null.
		CommonResultEntity<GroupResultDto> dubboResult = new CommonResultEntity<GroupResultDto>();
		try {
			dubboResult = socialGroupFacade.createSocialGroup(groupDto);
		} catch (Exception e) {
			log.error("保存话题失败 {}", e);
		}
		return dubboResult;
	}

	/**
	 * 创建分类
	 */
	@RequestMapping(value = "/create_groupcategory", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createGroupCategory(@RequestParam(required = true) String name,
			@RequestParam(required = false) String pid) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		BaseUser user = UserUtil.getCurrentUser();
		// A missing user ends the request with result false before the facade is called.
		if (user == null) {
			resMap.put("result", false);
			return resMap;
		}
		String userId = String.valueOf(user.getId());
		// Level depends on whether a parent is given: pid=5 gives level 2, and no pid gives level
		// 1.
		int level = 0;
		if (StringUtils.isNotBlank(pid)) {
			level = 2;
		} else {
			level = 1;
		}
		// This call has no try/catch, unlike the read handlers, so a facade exception propagates
		// to the caller.
		CommonResultEntity<Object> addCategory = socialGroupFacade.addCategory(name, level, pid, userId);
		if (addCategory.getCode() == 0) {
			// On success result holds the facade's business object rather than the literal true.
			resMap.put("result", addCategory.getBusinessObj());
		} else {
			resMap.put("result", false);
			resMap.put("chart", addCategory.getMessage());
		}
		return resMap;
	}

	/**
	 * 修改分类
	 */
	@RequestMapping(value = "/update_groupcategory", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateCategory(@RequestParam(required = true) String categoryId,
			@RequestParam(required = false) String name, @RequestParam(required = false) String groupClassIcon) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		BaseUser user = UserUtil.getCurrentUser();
		if (user == null) {
			resMap.put("result", false);
			return resMap;
		}
		String userId = String.valueOf(user.getId());
		// categoryId must be numeric, or Integer.parseInt throws NumberFormatException; name and
		// groupClassIcon may reach the facade as null.
		int catId = Integer.parseInt(categoryId);
		CommonResultEntity<Object> updateResult = socialGroupFacade.updateCategory(catId, name, groupClassIcon, userId);
		if (updateResult.getCode() == 0) {
			resMap.put("result", true);
		} else {
			resMap.put("result", false);
			resMap.put("chart", updateResult.getMessage());
		}
		return resMap;
	}
}
