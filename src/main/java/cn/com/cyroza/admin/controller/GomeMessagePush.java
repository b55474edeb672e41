/*
 * Admin HTTP endpoints for push messages: creating, editing, deleting, paging and viewing them,
 * sending one to a user looked up by mobile, and listing app versions that can receive them. Each
 * CRUD endpoint forwards its parameters to the injected MessageFacade. A non-zero result code is
 * logged and rethrown as an Exception carrying the facade's message. On success the business
 * object is wrapped under "result". The list of selectable versions comes from the config center
 * as a semicolon-separated string. The detail endpoint reuses that list to mark which versions a
 * stored message targets.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.PushMsgVersionVo;
import cn.com.cyroza.admin.mq.PushMessageToImProducer;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.im.entity.PushMessageInfoEntity;
import com.gomeo2o.facade.im.service.MessageFacade;

import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/message_push")
public class GomeMessagePush {

	/**
	 * Shared logger for every endpoint in this controller.
	 */
	private static final Logger log = LoggerFactory.getLogger(GomeMessagePush.class);

	@Autowired
	private MessageFacade messageFacade;
	@Autowired
	@Qualifier("pushMessageMq")
	PushMessageToImProducer pushMsgProducer;
	@Autowired
	private UserBaseInfoFacade userBase;
	@Autowired
	private ConfigCenter configCenter;

	/**
	 * The pusher name comes from the logged-in user, so this needs an authenticated request. The
	 * other fields are passed through as strings for the facade to parse.
	 */
	@RequestMapping(value = "/message_add", method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String, Object> messageAdd(@RequestParam int messageType, @RequestParam String title,
											  @RequestParam String content, @RequestParam int userType, @RequestParam String startAt,
											  @RequestParam String endAt, @RequestParam String url, @RequestParam String icon,
											  @RequestParam String mobile, @RequestParam String versions) throws Exception {
		BaseUser baseUser = UserUtil.getCurrentUser();
		String pusher = baseUser.getName();

		CommonResultEntity<String> result = messageFacade.savePushMessageInfo(title, content,
				messageType, pusher, startAt, endAt, url, userType, icon, mobile, versions);
		// Any non-zero code counts as failure. Throwing here keeps a failed save from being
		// answered as success.
		if (result.getCode() != 0) {
			log.error("新建消息失败!");
			throw new Exception(result.getMessage());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", result.getBusinessObj());
		return map;
	}

	/**
	 * 修改消息
	 */
	@RequestMapping(value = "/message_update", method = RequestMethod.PUT)
	@ResponseBody
	public HashMap<String, Object> messageupdate(@RequestParam Long msgId, @RequestParam int messageType,
												 @RequestParam String title,
												 @RequestParam String content, @RequestParam int userType, @RequestParam String startAt,
												 @RequestParam String endAt, @RequestParam String url, @RequestParam String icon,
												 @RequestParam String mobile, @RequestParam String versions) throws Exception {
		// Same flow as creation, but keyed by msgId. The editor's name is re-recorded as pusher on
		// each update.
		BaseUser baseUser = UserUtil.getCurrentUser();
		String pusher = baseUser.getName();
		CommonResultEntity<String> result = messageFacade.updatePushMessageInfo(msgId, title, content,
				messageType, pusher, startAt, endAt, url, userType, icon, mobile, versions);
		if (result.getCode() != 0) {
			log.error("修改消息失败!");
			throw new Exception(result.getMessage());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", result.getBusinessObj());
		return map;
	}

	/**
	 * 删除一条消息
	 */
	@RequestMapping(value = "/message_del", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> delMessage(@RequestParam("id") String id) throws Exception {
		CommonResultEntity<String> result = messageFacade.deletePushMessageInfoById(id);
		if (result.getCode() != 0) {
			log.error("删除消息失败!");
			throw new Exception(result.getMessage());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", result.getBusinessObj());
		return map;
	}

	/**
	 * 消息列表
	 */
	@RequestMapping(value = "/message_list", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> messageList(
			@RequestParam(required = false) int pageNo,
			@RequestParam(required = false) String keyword,
			@RequestParam(required = false) String messageType) throws Exception {

		int pageSize = 10;
		String keywordBack = null;
		String messageTypeValueBack = null;
		if (keyword != null && keyword.length() > 0) {
			keywordBack = keyword;
		}
		if (messageType != null && messageType.length() > 0) {
			messageTypeValueBack = messageType;
		}

		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);//起始页
		pageParam.setNumPerPage(pageSize);//每页显示条数
		// messageType arrives as text and is parsed here. For example "2" becomes Integer 2, and a
		// non-numeric value makes Integer.valueOf throw before the facade is called.
		CommonResultEntity<PageBean> mpr = messageFacade.selectPushMessageInfoList(pageParam, keywordBack, messageTypeValueBack == null ? null : Integer.valueOf(messageTypeValueBack));
		if (mpr.getCode() != 0) {
			log.error("消息列表调用失败!");
			throw new Exception(mpr.getMessage());
		}
		HashMap<String, Object> resMap = new HashMap<String, Object>();

		// Only the current page's records and the overall count are returned; the PageBean wrapper
		// is not.
		resMap.put("result", mpr.getBusinessObj().getRecordList());
		resMap.put("total", mpr.getBusinessObj().getTotalCount());
		return resMap;
	}


	/**
	 * Returns the message as JSON plus a "receiveVersions" array listing every configured version.
	 * Each entry has checked=true when the message's own semicolon-separated appVersions contains
	 * it.
	 */
	@RequestMapping(value = "/info", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> messageInfo(@RequestParam("id") Long id){
		CommonResultEntity<PushMessageInfoEntity> infoById = messageFacade.getPushMessageInfoById(id);
		PushMessageInfoEntity entity = infoById.getBusinessObj();
		List<String> appVersions = convertVersionsStrToList(entity.getAppVersions());
		// getReceiveVersions builds new PushMsgVersionVo objects on every call. Setting checked
		// below therefore affects only this response and never the configured list.
		List<PushMsgVersionVo> versions = (List<PushMsgVersionVo>)getReceiveVersions().get("versions");
		JSONObject data = (JSONObject)JSON.toJSON(entity);
		// Example: configured "1.0;1.1;1.2" and message versions "1.1" gives three entries, with
		// only 1.1 checked. Matching is exact string equality after splitting on ";".
		for(PushMsgVersionVo vo: versions){
			if(appVersions.contains(vo.getVersion())){
				vo.setChecked(true);
			}
		}
		data.put("receiveVersions",versions);
		HashMap<String,Object> map = new HashMap<>();
		map.put("result",data);
		return map;
	}

	/**
	 * 给指定人推送消息
	 */
	@RequestMapping(value = "/push",method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String,Object> pushMessage(@RequestParam(value = "id", required = false)Long id,
	                                          @RequestParam(value = "mobile", required = false) String mobile) throws Exception{

		// userId starts empty and stays empty when the lookup returns nothing or throws. The push
		// is then still handed to the producer with an empty user id.
		CommonResultEntity<UserModel> findUserIdByMobile = null;
		String userId= "";
		try {
			findUserIdByMobile = userBase.findUserIdByMobile(mobile);
			if (null != findUserIdByMobile && findUserIdByMobile.getBusinessObj()!=null) {
				userId = String.valueOf(findUserIdByMobile.getBusinessObj().getMemberId());
			}
		}catch (Exception e){
			log.error("find user by mobile exception,method checkUser,mobile:{}",mobile,e);
		}

		// The response always reports success once the producer call returns. Only an exception
		// from pushMessage itself reaches the caller.
		pushMsgProducer.pushMessage(id,userId);
		HashMap<String,Object> map = new HashMap<>();
		map.put("result","消息发送成功！");
		return map;
	}

	/**
	 * 检测用户是否存在
	 */
	@RequestMapping(value = "/checkuser",method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String,Object> checkUser(@RequestParam(value = "mobile", required = true)String mobile){
		HashMap<String,Object> map = new HashMap<>();

		// flag ends true only when the lookup returns no result or no user, meaning the mobile is
		// not registered. It is false when a user is found or the lookup throws.
		boolean flag = false;

		CommonResultEntity<UserModel> findUserIdByMobile = null;
		try {
			findUserIdByMobile = userBase.findUserIdByMobile(mobile);
			if (null == findUserIdByMobile || findUserIdByMobile.getBusinessObj() == null) {
				flag = true;
			}
		}catch (Exception e){
			flag = false;
			log.error("find user by mobile exception,method checkUser,mobile:{}",mobile,e);
		}
		map.put("flag", flag);

		return map;
	}


	/**
	 * Config-center key whose value is the semicolon-separated list of app versions offered as
	 * push targets.
	 */
	public static final String APP_VERSIONS_KEY = "social.im.appVersions";

	/**
	 * 可选版本
	 */
	@RequestMapping(value = "/available_versions", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> getReceiveVersions(){
		// A missing config value yields an empty list through convertVersionsStrToList.
		String versions = configCenter.get(APP_VERSIONS_KEY);
		HashMap<String, Object> ret = new HashMap<>();
		ret.put("versions", convertVersionsStrToVoList(versions));
		return ret;
	}

	private List<String> convertVersionsStrToList(String str) {
		// Null becomes a new empty list. Otherwise the string is split on ";", so "1.0;1.1"
		// becomes ["1.0","1.1"].
		return str == null ? new ArrayList<String>() : Arrays.asList(str.split(";"));
	}
	/**
	 * Wraps each version string in a new, unchecked PushMsgVersionVo, keeping the order of the
	 * config string.
	 */
	private List<PushMsgVersionVo> convertVersionsStrToVoList(String str) {
		List<String> strList = convertVersionsStrToList(str);
		List<PushMsgVersionVo> voList = new ArrayList<>();
		for (String string : strList) {
			voList.add(new PushMsgVersionVo().setVersion(string));
		}
		return voList;
	}

}
