/*
 * Admin HTTP endpoints for member management; each hands its work to a facade or write service and
 * wraps the outcome in a Response whose result holds data, a boolean, a message or null. The query
 * handlers turn optional request strings into a PageParam and a filter object, then convert the
 * facade's PageBean into a Paging. The list query also rewrites numeric user ids with Base62.
 * Facade-backed handlers treat code 0 as success and any other code as failure. The create
 * endpoints stamp the caller's address, host and port using the three request helpers.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.MemberAddressFacade;
import cn.com.cyroza.user.service.MemberProvinceFacade;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.common.util.user.Base62;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.model.UserTradeInfo;
import io.terminus.ecp.user.service.UserWriteService;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @description 管理平台会员
 */
@Controller
@RequestMapping("/api/gome-user")
public class GomeUser {
	private static final Logger log = LoggerFactory.getLogger(GomeUser.class);
	@Autowired
	private UserBaseInfoFacade userBaseInfoFacade;
	@Autowired
	private MemberAddressFacade memberAddressFacade;
	@Autowired
	private MemberProvinceFacade memberProvinceFacade;
	@Autowired
	private UserWriteService userWriteService;

	/**
	 * Page size used only by queryUserList; queryReferrers takes its page size from the request
	 * instead.
	 */
	int NumPerPage = 10; /* 默认每页的记录数 */

	/**
	 * 查询
	 * 
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Response queryUserList(
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			String displayName, String nickname, String memberId,String refereeType) {
		log.info("******queryUserList会员列表查询******");
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(NumPerPage);
		User user = new User();
		Response resps = new Response();
		// 推荐人类型
		int type = (null!=refereeType&&!refereeType.equals(""))?Integer.valueOf(refereeType):0;
		if(type>0 && type == 1){ //个人推荐
			user.setIsUserSpreader(1);
		}else if(type>0 && type == 2){ //商家推荐
			user.setIsSaleSpreader(1);
		}
		// 会员id
		long id = (null!=memberId&&!memberId.equals(""))?Long.valueOf(memberId):0;
		if(id>0){
			user.setId(id);
		}
		// Only null values are skipped; an empty nickname or display name is set on the filter as
		// given.
		if (null != nickname) {
			user.setNickname(nickname);
		}
		if (null != displayName) {
			user.setDisplayName(displayName);
		}

		CommonResultEntity<PageBean> crs = userBaseInfoFacade.queryAllUsers(pageParam,user);
		// Both a zero code and a non-null page are required; otherwise the error is logged and the
		// result is null.
		if (crs.getCode() == 0 && null != crs.getBusinessObj()) {
			PageBean pageBean = crs.getBusinessObj();
			// The record list is cast unchecked, so its elements are taken to be UserModel.
			List<UserModel>  list = (List<UserModel>)pageBean.getRecordList();
			List<UserModel>  vlist = new ArrayList<UserModel>();
			for (UserModel vo:list){
				// Ids arrive as decimal strings. Each non-empty one is parsed as a long and
				// replaced with its Base62.encoding text, so "12345" is returned as the encoding
				// of 12345.
				if(null!=vo.getRecommenderUserId()&&!vo.getRecommenderUserId().equals("")){//部分会员没有推荐人id
					vo.setRecommenderUserId(Base62.encoding(Long.parseLong(vo.getRecommenderUserId())));
				}
				if(null!=vo.getUserId()&&!vo.getUserId().equals("")){
					vo.setUserId(Base62.encoding(Long.parseLong(vo.getUserId())));
				}
				vlist.add(vo);
			}
			// The total comes from the PageBean's count, not from the size of this page's list.
			resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), vlist));
			return resps;
		}
		log.error("方法：queryUserList，根据条件查询会员列表时出错，code是:{},错误信息是:{}",crs.getCode(),crs.getMessage());
		resps.setResult(null);
		return resps;
	}

	/**
	 * 修改会员状态
	 * 
	 */
	@RequestMapping(value = "/editstate", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response editState(@RequestParam(required = false) int status,	Long id,String ids) {
		log.info("******editState修改会员状态******");
		// Only status -2 freezes ("Y"); every other value unfreezes ("N").
		String isFreeze = "N";
		if (status == -2) {
			isFreeze = "Y";
		}
		Response resps = new Response();
		CommonResultEntity<Void>  crs = new CommonResultEntity<Void>();
		// A non-empty ids takes precedence and id is ignored. It is split on commas and each piece
		// goes to Long.parseLong as is. For "3,7,9" with one failing call, the map holds
		// successCount 2 and errorCount 1.
		if (null != ids && !"".equals(ids)) { //批量会员冻结、解冻功能
			int success = 0,error = 0;
			String[] uIds = ids.split(",");
			for (int i = 0; i < uIds.length; i++) {
				crs = userBaseInfoFacade.updateUserFreeze(Long.parseLong(uIds[i]), isFreeze);
				if(crs.getCode() != 0){// 0 成功，非0失败
					error+=1;
				}else{
					success+=1;
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("successCount", success);
			map.put("errorCount", error);
			resps.setResult(map);
			return resps;
		}else{ // 单个会员冻结、解冻 
			// In single mode the result is true on code 0 and false otherwise, with no error
			// message attached.
			crs = userBaseInfoFacade.updateUserFreeze(id, isFreeze);
			System.out.println("******editState会员冻结、解冻,执行结果code="+  crs.getCode());
			if(crs.getCode() != 0){
				resps.setResult(false);
			}else{
				resps.setResult(true);
			}
			return resps;
		}
		
	}

	/**
	 * 新增
	 * 
	 */
	@RequestMapping(value = "/adduser", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Response addUser(@RequestParam(required = false) String mobile,String userName,
			HttpServletRequest request) {
		log.info("******addUser新增会员******");
		// The mobile parameter becomes the login and userName is stored through setNikeName.
		UserModel user = new UserModel();
		user.setLogin(mobile);
		user.setNikeName(userName);// displayName 前台
		user.setRegisterIp(getIp(request));
		user.setHostName(getHostName(request));
		user.setHostPort(getHostPort(request));
		CommonResultEntity<Long> commonResultEntity = userBaseInfoFacade
				.addProfileUserInfo(user);
		System.out.println("******addUser新增会员,执行结果code="
				+ commonResultEntity.getCode()
				+ commonResultEntity.getMessage());
		Response resps = new Response();
		// On failure the result is false and the facade message is copied into errorMessage.
		if (commonResultEntity.getCode() != 0) {
			resps.setResult(false);
			resps.setErrorMessage(commonResultEntity.getMessage());
			return resps;
		}
		resps.setResult(true);
		return resps;
	}

	/**
	 * 批量新增用户
	 * 
	 */
	@RequestMapping(value = "/useraddbatch", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Response addUserBatch(@RequestParam(required = false)Integer count,HttpServletRequest request) {
		log.info("******addUserBatch批量新增会员******"+count);
		// The template user carries only the request origin; count is passed on unchanged,
		// including when it is null.
		UserModel user = new UserModel();
		user.setRegisterIp(getIp(request));
		user.setHostName(getHostName(request));
		user.setHostPort(getHostPort(request));
		CommonResultEntity<Void> commonResultEntity = userBaseInfoFacade.addProfileUserBatch(user,count);
		System.out.println("******addUser新增会员,执行结果code="
						+ commonResultEntity.getCode()
						+ commonResultEntity.getMessage());
		Response resps = new Response();
		// Unlike addUser, a failure puts the facade message into result itself, so callers receive
		// either true or a message string.
		if (commonResultEntity.getCode() != 0) {
			resps.setResult(commonResultEntity.getMessage());
		}else{
			resps.setResult(true);			
		}
		return resps;
	}

	/**
	 * 修改会员爱生活权限状态
	 * 
	 */
	@RequestMapping(value = "/editauthstate", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response editAuthState(@RequestParam(required = false) int status,Long id) {
		log.info("******editAuthState修改会员爱生活权限状态******");
		Response resps = new Response();
		CommonResultEntity<Void>  crs = new CommonResultEntity<Void>();
		// The status value is forwarded unchanged; a non-zero code gives false plus the facade
		// message.
		crs = userBaseInfoFacade.updateLoveLifeAuth(id, status);
		System.out.println("******editAuthState修改会员爱生活权限状态,执行结果code="+  crs.getCode());
		if(crs.getCode() != 0){
			resps.setResult(false);
			resps.setErrorMessage(crs.getMessage());
		}else{
			resps.setResult(true);
		}
		return resps;
	}

	
	/**
	 * 查询会员收货地址
	 * 
	 */
	@RequestMapping(value = "/addresslist", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response memberAddressList(
			@RequestParam(required = false) Long memberId) {
		log.info("*****memberAddressList列表******");
		Response resps = new Response();
		// memberId is optional, so null can reach the facade.
		CommonResultEntity<List<UserTradeInfo>>  crs = memberAddressFacade.getAddressByUserId(memberId);
		List<UserTradeInfo> list = crs.getBusinessObj();
		System.out.println("******memberAddressList,执行结果code="+ crs.getCode() + "共，"+crs.getBusinessObj());
		// A non-zero code gives a null result even if the facade returned a list.
		if(crs.getCode() != 0){
			resps.setResult(null);
		}else{
			resps.setResult(list);
		}
		return resps;
	}
	
	public String getIp(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * Per the servlet API, getRemoteHost returns the client's IP address when the container does
	 * not resolve a host name.
	 */
	public String getHostName(HttpServletRequest request) {
		return request.getRemoteHost();
	}

	/**
	 * 占位接口，始终返回 "1"
	 * 
	 */
	@RequestMapping(value = "/join", method = RequestMethod.PUT)
	@ResponseBody
	public String updateStatus(@RequestParam(value = "ids[]") Long[] ids,
			@RequestParam(required = true) String status) {
		// The status parameter is never read; only ids[0] is printed before the constant is
		// returned.
		String isSucc = "1";
		System.out.println("========================="+ids[0]);
		return isSucc;
	}

	/**
	 * The remote port is boxed to Integer to match the UserModel setter used by the create
	 * endpoints.
	 */
	public Integer getHostPort(HttpServletRequest request) {
		return request.getRemotePort();
	}

	/**
	 * 修改密码
	 */
	@RequestMapping(value = "/change_password", method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	public Boolean changePassword(@RequestParam String oldPassword,
			@RequestParam String newPassword) {
		// The user comes from the current login context, not from a request parameter.
		Long userId = UserUtil.getUserId();
		io.terminus.pampas.common.Response<Boolean> result = userWriteService.changePassword(userId, oldPassword, newPassword);
		// On success the service's Boolean is returned. On failure the error is logged and thrown
		// as a JsonResponseException with status 500 carrying the service's error text.
		if (result.isSuccess()) {
			return result.getResult();
		}

		log.error("failed to change password for user id={},error code:{}", userId, result.getError());
		throw new JsonResponseException(500, result.getError());
	}
	
	/**
	 * 查询推荐人列表
	 */
	@RequestMapping(value = "/referrerslist", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	
	public Response queryReferrers(@RequestParam(required = true) Long memberId,String type,int pageNo,int pageSize) {
		// Type "1" means member referrers; any other value, including null, is normalised to "2"
		// (merchant) before the facade call.
		String queryType = "1".equals(type)?"会员":"商家";
		log.info("进入queryReferrers 方法，查询{}推荐人列表。推荐人id：{}",queryType,memberId);
		Response resps = new Response();
		PageParam pageParam = new PageParam();
		pageParam.setPageNum(pageNo);
		pageParam.setNumPerPage(pageSize);
		type = "1".equals(type)?"1":"2";
		CommonResultEntity<PageBean> cre = userBaseInfoFacade.queryReferrersByReferrerId(pageParam, memberId, type);
		PageBean pageBean = cre.getBusinessObj();
		// A non-zero code is checked before a missing page, and each case logs its own message and
		// returns a null result.
		if (cre.getCode() != 0) { 
			log.error("queryReferrers 方法发生错误，推荐人会员id：{}，错误信息是：{}",memberId,cre.getMessage());
			resps.setResult(null);
		} else if(null == cre.getBusinessObj()){
			resps.setResult(null);
			log.error("queryReferrers 方法查询结果为空，推荐人会员id：{}",memberId);
		} else{
			// Records are passed through without the Base62 id rewrite that queryUserList applies.
			resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
			log.info("queryReferrers 方法执行结果：推荐人会员id:{}，查询结果记录数:{}",memberId,pageBean.getTotalCount());
		}
		return resps;
	}
}
