/*
 * Serves the back-office HTTP endpoints under /api/topic for managing topics. Each handler turns
 * request values into arguments for one remote facade: topic listing, deletion, creation and
 * editing; category, group, product, shop, account and group lookups used while composing a topic;
 * a video lookup over plain HTTP; and image upload. Results are mapped either into a plain map
 * (only filled on success) or into a CommonResultEntity, where the remote code is translated to 0
 * for success and 881001 for failure. Some facades report success as 0 and others as 200, and each
 * handler checks the one its facade uses. Most handlers catch remote exceptions, log them and
 * return an empty map or an error entity, so callers rarely see a raw server error.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.pay.util.Charset;
import cn.com.cyroza.shop.bean.ShopOperatorsQueryParamsBean;
import cn.com.cyroza.shop.dto.ShopOperatorsMessageDto;
import cn.com.cyroza.shop.service.XpopShopOperatorsManagerFacade;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;
import cn.com.mx.social.atomic.group.service.IAtomicSocialGroupFacade;
import cn.com.mx.social.atomic.topic.service.IAtomicSocialTopicFacade;
import cn.com.mx.social.dto.atomic.group.AtomicGroup;
import cn.com.mx.social.dto.atomic.topic.AtomicTopic;
import cn.com.mx.social.dto.group.FristLevelCategoryDto;
import cn.com.mx.social.dto.group.SecondLevelCategoryDto;
import cn.com.mx.social.dto.group.vo.MyRelationGroupVo;
import cn.com.mx.social.dto.topic.SocialTopicDto;
import cn.com.mx.social.enums.SourceEnums;
import cn.com.mx.social.group.service.ISocialGroupFacade;
import cn.com.mx.social.topic.service.ISocialTopicFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.alibaba.fastjson.JSONObject;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeplus.bs.image_uploader.ImageUploader;
import com.gomeplus.venus.common.imageutil.IllegalExpressionException;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.Files;

import io.terminus.common.model.Paging;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;
import io.terminus.pampas.engine.MessageSources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 话题管理接口
 * @className GomeTopicController<br>
 *
 */
@Controller
@RequestMapping("/api/topic")
public class GomeTopicController{
	private static final Logger log = LoggerFactory.getLogger(GomeTopicController.class);

	/**
	 * Remote topic service used for paged listing, per-topic deletion and the older topic creation
	 * path.
	 */
	@Autowired
	private ISocialTopicFacade socialTopicFacade;

	/**
	 * Remote group service supplying first- and second-level categories and the groups related to
	 * a person.
	 */
	@Autowired
	private ISocialGroupFacade socialGroupFacade;

	/**
	 * Item service used for paged product search and single-product lookup by id.
	 */
	@Autowired
	private ItemReadService itemReadService;
    
	/**
	 * Shop facade queried for the paged shop list.
	 */
	@Autowired
	private XpopShopOperatorsManagerFacade xpopShopOperatorsManagerFacade;
	/**
	 * @description: 话题的新增、查询与编辑
	 */
	@Autowired
	private IAtomicSocialTopicFacade atomicSocialTopicFacade;

	/**
	 * @description: 圈子查询
	 */
	@Autowired
	private IAtomicSocialGroupFacade atomicSocialGroupFacade;
	/**
	 * Account lookup used by getVAccountById.
	 */
	@Autowired
	private UserBaseInfoFacade userBaseInfoFacade;

	/**
	 * Source of the video API base URL and the maximum upload size; both are read on each request,
	 * not cached.
	 */
	@Autowired
	private ConfigCenter configCenter;
	@Autowired
	private MessageSources messageSources;
	
	/**
	 * 获取所有话题列表
	 * @param pageNo
	 * @param pageSize
	 * @param personName
	 * @param groupName
	 * @param topicName
	 * @param groupType
	 * @param groupTypeTwo
	 * @return
	 */
	@RequestMapping(value = "/topic_all", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> topicList(@RequestParam(required = true) int pageNo,@RequestParam(required = false) Integer pageSize,@RequestParam(required = false) String personName,@RequestParam(required = false) String groupName,@RequestParam(required = false) String topicName,@RequestParam(required = false)  String groupType,@RequestParam(required = false)  String startTime,@RequestParam(required = false)  String endTime,@RequestParam(required = false)  String groupTypeTwo) {
		Map<String,Object> resMap = new HashMap<String,Object>();
		
		// pageSize is optional and is handed to PageParam as is, so a missing value reaches the
		// service as null.
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(pageSize);
		// Only non-blank filters are added, so the service sees an absent key rather than an empty
		// string for any filter the caller left out.
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if (StringUtil.isNotBlank(personName)) {
			paramMap.put("personName", personName);
		}
		if (StringUtil.isNotBlank(groupName)) {
			paramMap.put("groupName", groupName);
		}
		if (StringUtil.isNotBlank(topicName)) {
			paramMap.put("topicName", topicName);
		}
		//如果开始时间不为空
		if (StringUtil.isNotBlank(startTime)) {
			// The raw start date is turned into the begin bound by PubMethod; the end date below
			// uses the matching end helper.
			paramMap.put("beginCreateTime", PubMethod.dateStartStr(startTime));
		}
		//如果结束时间不为空
		if (StringUtil.isNotBlank(endTime)) {
			paramMap.put("endCreateTime", PubMethod.dateEndStr(endTime));
		}
		// The literal "true" is treated the same as no value, so groupType=true adds no filter;
		// groupTypeTwo follows the same rule.
		if (StringUtil.isNotBlank(groupType) && !"true".equals(groupType)) {
			paramMap.put("groupType", groupType);
		}
		if (StringUtil.isNotBlank(groupTypeTwo)&& !"true".equals(groupTypeTwo)) {
			paramMap.put("groupTypeTwo", groupTypeTwo);
		}
		// Stays null when the call throws, which makes the check below fail and leaves the
		// response as an empty map.
		CommonResultEntity<PageBean> dubboResult = null;
		try {
			dubboResult = socialTopicFacade.getTopicList(pageParam, paramMap);
		} catch (Exception e) {
			log.error("获取所有话题列表异常 {}", e);
		}
		// Only code 0 with a page body fills "total" and "result"; any other outcome returns {}
		// with neither key.
		if (null != dubboResult && null != dubboResult.getBusinessObj() && 0 == dubboResult.getCode()) {
			resMap.put("total", dubboResult.getBusinessObj().getTotalCount());
			resMap.put("result", dubboResult.getBusinessObj().getRecordList());
		}
		return resMap;
	}

	/**
	 * 删除话题
	 * @param status  话题状态
	 * @param id      用户id
	 * @param ids     话题id
	 * @return
	 */
	@RequestMapping(value = "/editstates", method = RequestMethod.POST)
	@ResponseBody
	public Response deleteTopicBantch(@RequestParam(required = false) Integer status,String id,String ids) {
		// The remote-exchange Response object is reused as the HTTP payload, carrying either an
		// error message or the two counters.
		Response resps = new Response();
		CommonResultEntity<Object> crs = new CommonResultEntity<Object>();
		//判断当前是否有登录用户
		BaseUser currentUser = UserUtil.getCurrentUser();//获取当前用户
		// Without a logged-in user nothing is deleted and only the error message is set.
		if(null == currentUser){
			resps.setErrorMessage("用户未登陆，操作失败！");
			return resps;
		}
		// A null or empty id list returns the bare Response with no result and no error.
		if (null == ids || "".equals(ids)) {
			return resps;
		} else {
			int success = 0;//成功计数器
			int error = 0;//失败计数器
			// Ids are comma separated, e.g. "11,12,13" gives three delete calls; "11,,13" also
			// sends an empty id for the middle slot.
			String[] uIds = ids.split(",");//话题ID
			for (int i = 0; i < uIds.length; i++) {
			    // The id request parameter is overwritten with the operator's own id on every
			    // pass, so its incoming value is never used.
			    id = String.valueOf(currentUser.getId());
				// status is forwarded unchanged (it may be null), and each deletion is tagged with
				// the BACKGROUND source code.
				crs = socialTopicFacade.deleteGroupTopic(id, uIds[i],status, SourceEnums.BACKGROUND.getCode());
				// Any non-zero code counts as a failure; this loop has no try, so an exception
				// from the facade ends the request instead of being counted.
				if (0 != crs.getCode()) {
					error++;
				} else {
					success++;
				}
			}
			// For ids "5,6" with 6 failing, the result is successCount 1 and errorCount 1.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("successCount", success);
			map.put("errorCount", error);
			resps.setResult(map);
			return resps;
		}
	}

	/**
	 * 获取所有一级分类
	 * @return
	 */
	@RequestMapping(value = "/category", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getCategoryInfo() {
		// The response is {"result": list} on success and {} otherwise.
		Map<String,Object> resMap = new HashMap<String,Object>();
		CommonResultEntity<List<FristLevelCategoryDto>> dubboResult = null;
		try {
			dubboResult = socialGroupFacade.getGroupCategoryList();
		}catch (Exception e) {
			log.error("获取所有话题列表异常 {}", e);
		}
		if (null != dubboResult && null != dubboResult.getBusinessObj() && 0 == dubboResult.getCode()) {
			resMap.put("result", dubboResult.getBusinessObj());
		}
		return resMap;
	}
	
	/**
	 * 获取一级分类下的二级分类信息
	 * @param catId 父类分类
	 * @return
	 */
	@RequestMapping(value = "/catchild", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getCategoryByParentId(@RequestParam(required = false) String catId) {
		Map<String,Object> resMap = new HashMap<String,Object>();
		CommonResultEntity<List<SecondLevelCategoryDto>> dubboResult = null;
		try {
			// catId is optional and is passed through even when null.
			dubboResult = socialGroupFacade.getSecondLevelList(catId);
		} catch (Exception e) {
			log.error("获取所有话题列表异常 {}", e);
		}
		if (null != dubboResult && null != dubboResult.getBusinessObj() && 0 == dubboResult.getCode()) {
			resMap.put("result", dubboResult.getBusinessObj());
		}
		return resMap;
	}
	
	
	/**
	 * 根据用户ID获取群组信息
	 * @return
	 */
	@RequestMapping(value = "/create_topic", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getGroupInfoList(@RequestParam(required = false) String userId) {
		Map<String,Object> resMap = new HashMap<String,Object>();
		CommonResultEntity<Map<String, List<MyRelationGroupVo>>> dubboResult = null;
		try {
			// The service returns groups already grouped under string keys; that map is passed to
			// the caller unchanged.
			dubboResult = socialGroupFacade.listSocialGroupByPerson(userId);
		} catch (Exception e) {
			log.error("获取群组列表异常 {}", e);
		}
		if (null != dubboResult && null != dubboResult.getBusinessObj() && 0 == dubboResult.getCode()) {
			resMap.put("result", dubboResult.getBusinessObj());
		}
		return resMap;
	}

	/**
	 * 商品查询
	 * @param pageNo
	 * @param pageSize
	 * @param productName
	 * @return
	 */
	@RequestMapping(value = "/product_list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> productList(@RequestParam(required = true) int pageNo,@RequestParam(required = false) Integer pageSize,
			@RequestParam(required = false) String productName) {
		Map<String,Object> resMap = new HashMap<String,Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// name is put even when null, and status is pinned to 1 so every search applies that fixed
		// status filter.
		paramMap.put("name", productName);
		paramMap.put("status", 1);
		io.terminus.pampas.common.Response<Paging<Item>> resp = null;
		try {
			// pageSize may be null here as well; the item service receives it as given.
			resp=itemReadService.pagingItems(pageNo, pageSize, paramMap);
		} catch (Exception e) {
			log.error("获取商品列表异常 {}", e);
		}
		// Success is judged by isSuccess rather than a numeric code; the page data and its total
		// go out as "result" and "total".
		if(resp!=null && resp.isSuccess()){
			resMap.put("result", resp.getResult().getData());
			resMap.put("total", resp.getResult().getTotal());
		}
		return resMap;
	}

	
	/**
	 * 门店查询
	 * @param pageNo
	 * @param pageSize
	 * @param shopName
	 * @return
	 */
	@RequestMapping(value = "/shop_list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> shopList(@RequestParam(required = true) int pageNo,@RequestParam(required = false) Integer pageSize,
			@RequestParam(required = false) String shopName) {
		// Defaults ensure both keys are always present: a failed lookup answers {"result": [],
		// "total": 0} instead of {}.
		List<ShopOperatorsMessageDto> listData = new ArrayList<>();
		HashMap<String, Object> resMap = new HashMap<>();
		ShopOperatorsQueryParamsBean bean = new ShopOperatorsQueryParamsBean();
		bean.setShopName(shopName);
		bean.setPageNum(pageNo);
		bean.setNumPerPage(pageSize);
		// This call is not wrapped in a try, so a remote exception reaches the caller directly.
		CommonResultEntity<PageBean> res = xpopShopOperatorsManagerFacade.audingShopStatusManagerList(bean);
		int total = 0;
		if(res!=null&&res.getBusinessObj()!=null){
			// Records are only taken when the code is 0; a non-zero code with a body still returns
			// the defaults.
			if (0 ==res.getCode()) {
				listData = res.getBusinessObj().getRecordList();
				total = res.getBusinessObj().getTotalCount();
			}
		}
		resMap.put("result", listData);
		resMap.put("total", total);
		return resMap;
	}
	
	/**
	 * 保存新建话题
	 * @param circleType 圈子ID       
	 * @param vAccount 账号      
	 * @param topicType 话题类型
	 * @param product 关联商品或门店的类型
	 * @param name 话题标题    
	 * @param imgUrl 话题图标 
	 * @param deployContent 话题内容
	 * @param kid
	 * @return
	 */
	@RequestMapping(value = "/save_topic", method = RequestMethod.POST)
	@ResponseBody
	public CommonResultEntity<Object> saveTopic(@RequestParam(required = false) String circleType,
			@RequestParam(required = false) String vAccount,
			@RequestParam(required = false) int topicType,
			@RequestParam(required = false) String product,
			@RequestParam(required = false) String name,
			@RequestParam(required = false) String imgUrl,
			@RequestParam(required = false) String deployContent, @RequestParam(required = false) String kid) {
		SocialTopicDto topicDto = new SocialTopicDto();
		// The chat identity is the account id with a "b_" prefix, e.g. account 1001 gives
		// "b_1001"; the bare id is also set as the user id.
		String ImId = "b_" + vAccount;
		topicDto.setImId(ImId);
		topicDto.setTopicType(topicType);
		topicDto.setGroupId(circleType);
		topicDto.setUserId(vAccount);
		// product is parsed before the try, so a missing or non-numeric value throws
		// NumberFormatException and the request fails outside the logging below.
		topicDto.setIsShop(Integer.parseInt(product));
		topicDto.setTopicPic(imgUrl);
		topicDto.setTopicName(name);
		topicDto.setContent(deployContent);
		// If the create call throws, this freshly built entity is what the caller receives, not an
		// error entity.
		CommonResultEntity<Object> dubboResult = new CommonResultEntity<Object>();
		try {
			dubboResult = socialTopicFacade.createSocialTopic(topicDto);
		} catch (Exception e) {
			log.error("保存话题失败 {}", e);
		}
		return dubboResult;
	}

	/**
	 *运营后台新增原创帖子
	 * body 	{	@param : userId 用户id
	 * 				@param : name 标题
	 * 				@param : style 样式
	 * 				@param : components 帖子内容
	 * 				@param : groupId 圈子id
	 * 			}
	 * @return CommonResultEntity<Object>
	 */
	@RequestMapping(value = "/save_topic_new",method = RequestMethod.POST)
	@ResponseBody
	public CommonResultEntity<Object> saveTopicNew(String body){
		// The whole payload arrives as one JSON string in the body parameter; every field below is
		// read from it.
		JSONObject jsoBody = JSONObject.parseObject(body);
		String userId = jsoBody.getString("userId");
		// Checks run in order and the first one that fails returns 881001 with its message;
		// nothing is sent to the service until all pass.
		if(StringUtils.isBlank(userId)){
			return new CommonResultEntity(881001, "请选择账号", new HashMap<>());
		}
		// A missing name key and a blank name give the same message, but they are tested
		// separately because containsKey alone accepts an empty value.
		if(!jsoBody.containsKey("name")){
			return new CommonResultEntity(881001, "标题不能为空", new HashMap<>());
		}
		if(StringUtils.isBlank(jsoBody.getString("name"))){
			return new CommonResultEntity(881001, "标题不能为空", new HashMap<>());
		}
		// Length is counted in Java chars: a 50-char title passes, 51 is rejected.
		if(jsoBody.getString("name").length() > 50){
			return new CommonResultEntity(881001, "标题必须小于等于50个字符", new HashMap<>());
		}
		if(!jsoBody.containsKey("groupId")){
			return new CommonResultEntity(881001, "圈子id未传递", new HashMap<>());
		}
		if(StringUtils.isBlank(jsoBody.getString("groupId"))){
			return new CommonResultEntity(881001, "圈子id不能为空", new HashMap<>());
		}
		// components only has to be present as a key; an empty value passes this check.
		if(!jsoBody.containsKey("components")){
			return new CommonResultEntity(881001, "缺少正文", new HashMap<>());
		}
		try {
			// userId is parsed inside the try, so a non-numeric id ends as the generic create
			// failure. style is read with getIntValue, giving 0 when absent, and the remaining
			// arguments are fixed at null or 0.
			atomicSocialTopicFacade.restfulPostTopic(
					Integer.parseInt(userId),				//用户ID
					jsoBody.getString("name"),       		//标题
					jsoBody.getString("groupId"),    		//圈子ID
					jsoBody.getString("components"), 		//components
					jsoBody.getIntValue("style"),    		//style
					null,
					0,
					0,
					0,
					null);
		} catch (Exception e) {
			log.error("运营后台创建话题失败", e);
			return new CommonResultEntity(881001, "创建话题失败", new HashMap<>());
		}
		// The facade's return value is not inspected; reaching this line means only that the call
		// did not throw.
		return new CommonResultEntity(0, "成功", new HashMap<>());
	}

    /**
     * 获取视频信息
     * @param videoId
     * @return
     */
    @RequestMapping(value="/videoinfo",method=RequestMethod.GET)
    @ResponseBody
    public Object vodioInfo(@RequestParam(required = true) String videoId){

        StringBuffer buffer = new StringBuffer();
        // The base URL comes from config key api.vodeo.url and videoId is appended without URL
        // encoding, e.g. base "<base>" and id 42 give "<base>?video_id=42".
        String url = configCenter.get("api.vodeo.url");
        buffer.append(url).append("?video_id=").append(videoId);

        String result ="";
        try {
            // sendGet catches its own errors and returns what it read, so this catch only covers
            // failures before or around that call.
            result=sendGet(buffer.toString(),Charset.UTF8.value);
        } catch (Exception e) {
            log.error("获取视频信息异常",e);
        }
        // The response text is parsed as a JSON object and returned directly; if the fetch failed,
        // the empty string from sendGet is what gets parsed.
        return JSONObject.parseObject(result);
    }

    private String sendGet(String url, String charset) {
        // Lines are joined without separators, so a body of "a\nb" comes back as "ab"; this is
        // harmless for single-line JSON.
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            // Fixed browser-like headers are sent on every request regardless of the target URL.
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
            String line;
            // The whole body is buffered in memory before returning.
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            // Any failure is logged and the text read so far is returned, which may be empty or
            // cut off; the caller gets no exception.
            log.error("发送GET请求出现异常！", e);
        } finally {
            // The reader is closed even after a failure; a close error is only logged so it cannot
            // hide the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                log.error("关闭流异常", e2);
            }
        }
        return result;
    }
    
    /**
     * 运营后台查询话题信息
     * @param id 话题id
     * @return 话题信息
     */
    @RequestMapping(value = "/topic_detail", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<Object> topicDetail(@RequestParam(required = false) String id) {
        // A blank id is rejected before any remote call.
        if(StringUtil.isBlank(id)){
            log.error("运营后台查询话题参数报错：id不能为空");
            return new CommonResultEntity<Object>(881001,"请求参数错误",null);
        }
        CommonResultEntity<AtomicTopic> atomicTopicResultEntity = null;
        try {
            // The second argument is passed as an empty string.
            atomicTopicResultEntity = atomicSocialTopicFacade.atomicTopic(id, "");
        }catch (Exception e) {
            log.error("运营后台查询话题调用dubbo服务报错，{}", e);
            return new CommonResultEntity<Object>(881001,"调用dubbo服务异常",null);
        }
        // This facade signals success with 200, which is translated to 0 for the page; anything
        // else, including a null entity, becomes "服务异常".
        if(null != atomicTopicResultEntity  && 200 == atomicTopicResultEntity.getCode()){
            return new CommonResultEntity<Object>(0, "成功", atomicTopicResultEntity.getBusinessObj());
        }
        return new CommonResultEntity<Object>(881001,"服务异常",null);
    }

    /**
     * 运营后台话题编辑
     * @param body	{	@param : id	话题ID
     * 					@param : groupId	圈子ID
     * 					@param : name	标题
     * 					@param : components	内容
     * 					@param : style	样式
     * 				}
     * @return 处理结果
     */
    @RequestMapping(value = "/topic_edit", method = RequestMethod.POST)
    @ResponseBody
	public CommonResultEntity<Object> topicEdit(String body){
		// The payload is one JSON string; style is read as text here, whereas save_topic_new reads
		// it as an int.
		JSONObject jsonBody = JSONObject.parseObject(body);
		String id = jsonBody.getString("id");
		String groupId = jsonBody.getString("groupId");
		String name = jsonBody.getString("name");
		String components = jsonBody.getString("components");
		String style = jsonBody.getString("style");
		// id, groupId and name are checked in that order with the first failure returned;
		// components and style are not checked and may be null.
		if(StringUtil.isBlank(id)){
			return new CommonResultEntity<Object>(881001, "话题ID不能为空", new HashMap<>());
		}
		if(StringUtil.isBlank(groupId)){
			return new CommonResultEntity<Object>(881001, "圈子ID不能为空", new HashMap<>());
		}
		if(StringUtils.isBlank(name)){
			return new CommonResultEntity<Object>(881001, "标题不能为空", new HashMap<>());
		}
		// Same 50-char limit as creation: 50 passes, 51 is rejected.
		if(name.length() > 50){
			return new CommonResultEntity<Object>(881001, "标题必须小于等于50个字符", new HashMap<>());
		}
		try {
			CommonResultEntity<Boolean> resultEntity = atomicSocialTopicFacade.putTopicByBack(id,groupId,name,components,style);
			// 200 maps to 0 with an empty map; any other code passes the facade's own message
			// through with a null body.
			if(resultEntity.getCode() == 200){
				return new CommonResultEntity<Object>(0, "成功", new HashMap<>());
			}else{
				return new CommonResultEntity<Object>(881001, resultEntity.getMessage(), null);
			}
		} catch (Exception e) {
			log.error("运营后台修改话题失败", e);
			return new CommonResultEntity<Object>(881001, "修改话题失败", new HashMap<>());
		}

	}
	
	/**
	 * 根据商品ID获取商品信息
	 * @param productId 商品id
	 * @return
	 */
	@RequestMapping(value = "/getProductById",method = RequestMethod.GET)
	@ResponseBody
	public CommonResultEntity<Object> getProductById(@RequestParam(required = false) String productId){
		// A blank id fails fast; a non-numeric one fails at parseLong inside the try and gets the
		// same message.
		if(StringUtil.isBlank(productId)){
			return new CommonResultEntity<Object>(881001, "获取商品信息失败", null);
		}
		io.terminus.pampas.common.Response<Item> resp = null;
		try {
			resp = itemReadService.findItemByIdWithCache(Long.parseLong(productId));
		} catch (Exception e) {
			log.error("获取商品信息异常 {}", e);
			return new CommonResultEntity<Object>(881001, "获取商品信息失败", null);
		}
		// Any non-null response is answered with code 0 and its result object, without checking
		// isSuccess; only a null response falls through to an empty map.
		if(resp!=null){
			return new CommonResultEntity<Object>(0, "成功", resp.getResult());
		}
		return new CommonResultEntity<Object>(0, "成功", new HashMap<>());
	}
	
	/**
	 * 根据用户ID获取用户信息
	 * @param vaccountId 用户id
	 * @return
	 */
	@RequestMapping(value = "/getVAccountById",method = RequestMethod.GET)
	@ResponseBody
	public CommonResultEntity<Object> getVAccountById(@RequestParam(required = false) String vaccountId){
		if(StringUtil.isBlank(vaccountId)){
			return new CommonResultEntity<Object>(881001, "获取用户信息失败", null);
		}
		CommonResultEntity<UserModel> user = null;
		try {
			// parseLong sits inside the try, so a non-numeric id is reported as a lookup failure
			// instead of a server error.
			user = userBaseInfoFacade.getProfileUserInfoById(Long.parseLong(vaccountId));
		} catch (Exception e) {
			log.error("根据id获取虚拟账户信息异常：{}", e);
			return new CommonResultEntity<Object>(881001, "获取用户信息失败", null);
		}
		// This facade uses 0 for success; any other code yields 881001 with a null body.
		if(user.getCode() == 0){
			return new CommonResultEntity<Object>(0, "成功", user.getBusinessObj());
		}
		return new CommonResultEntity<Object>(881001, "获取用户信息失败", null);
	}

	/**
	 * 根据id获取圈子名称
	 * @param groupId 圈子id
	 * @return
	 */
	@RequestMapping(value = "/getGroupById",method = RequestMethod.GET)
	@ResponseBody
	public CommonResultEntity<Object> getGroupById(@RequestParam(required = false) String groupId){
		if(StringUtil.isBlank(groupId)){
			return new CommonResultEntity<Object>(881001, "获取圈子信息失败", null);
		}
		try {
			// A non-200 code does not return here; it falls through to the failure entity after
			// the try.
			CommonResultEntity<AtomicGroup> group = atomicSocialGroupFacade.atomicGetGroup(groupId);
			if(group.getCode() == 200){
				return new CommonResultEntity<Object>(0, "成功", group.getBusinessObj());
			}
		} catch (Exception e) {
			log.error("根据id获取虚拟账户信息异常：{}", e);
			return new CommonResultEntity<Object>(881001, "获取圈子信息失败", null);
		}
		return new CommonResultEntity<Object>(881001, "获取圈子信息失败", null);
	}

	/**
	 * Only "gif" is accepted, compared against the lower-cased extension, so "a.GIF" passes and
	 * "a.png" is rejected.
	 */
	private static final Set<String> ALLOWED_TYPES = ImmutableSet.of("gif");
	/**
	 * 取得图片上传大小
	 * @return 最大值
	 */
	private long getImageSizeMax() {
		// Read from config on each call; a missing or non-numeric value makes Long.valueOf throw,
		// and upload calls this before its try, so the exception reaches the caller.
		return Long.valueOf(configCenter.get("image.max.size"));
	}

	/**
	 * 图片上传功能
	 * @param request 带有上传file请求
	 * @return url 图片地址
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public CommonResultEntity<Object> upload(MultipartHttpServletRequest request) {

		// The current user is cast to LoginUser; with no login the upload is refused before any
		// file is read.
		LoginUser user = (LoginUser) UserUtil.getCurrentUser();
		if (null == user) {
			return new CommonResultEntity<Object>(881001, "失败", "请登陆...");
		}

		// Parts are checked in order, and the first file that passes both checks decides the
		// response; later files are never uploaded.
		Iterator<String> fileNameItr = request.getFileNames();
		while (fileNameItr.hasNext()) {
			String name = fileNameItr.next();
			MultipartFile file = request.getFile(name);
			String fileRealName = file.getOriginalFilename();
			Long userId = user.getId();
			// The user-id prefix only feeds extension detection here, e.g. user 7 and "pic.GIF"
			// give "7_pic.GIF" and extension "gif".
			String originalFilename = userId + "_" + fileRealName;
			String ext = Files.getFileExtension(originalFilename).toLowerCase(); // 文件后缀
			long imageSizeMax = getImageSizeMax();

			// Images Format Check.
			if (!ALLOWED_TYPES.contains(ext)) {
				return new CommonResultEntity<Object>(881001, "失败", "图片格式不正确！");
			}

			try {
				// 超过配置的大小上限则跳过该文件
				byte[] imageData = file.getBytes();
				// Oversized files are skipped rather than rejected; if every part is skipped, or
				// there are none, the loop ends at the final failure.
				if (imageData.length > imageSizeMax) {
					log.debug("image size {} ,maxsize {} ,the upload image is to large", imageData.length, imageSizeMax);
					continue;
				}

				// The stream is opened again after getBytes, so the uploader reads the file from
				// the start.
				String upLoadImage = upLoadImage(file.getInputStream());
				if (StringUtils.isBlank(upLoadImage)) {
					return new CommonResultEntity<Object>(881001, "失败", "上传失败！");
				}

				// The payload on success is the image URL returned by the uploader.
				return new CommonResultEntity<Object>(0, "成功", upLoadImage);
			} catch (Exception e) {
				log.error("upload failed, reason: ", e);
				return new CommonResultEntity<Object>(881001, "失败", null);
			}
		}
		return new CommonResultEntity<Object>(881001, "失败", "上传失败！");
	}

	/**
	 * 上传图片并返回至图片URL
	 * @param inputStream 文件流
	 * @return 上传成功则反馈URL
	 * @throws IOException 异常
	 * @throws IllegalExpressionException 异常
	 */
	private String upLoadImage(InputStream inputStream) throws IOException, IllegalExpressionException {
		// Hands the stream to the shared image uploader and returns only the URL from its result;
		// uploader exceptions propagate to upload's catch.
		ImageUploader.ImageInfo imageInfo = ImageUploader.uploadImageWithSuffix(inputStream);
		return imageInfo.url;
	}
}
