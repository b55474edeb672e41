/*
 * Serves /api/user endpoints for the current user, two login flows, logout, bulk status and type
 * changes, copartner search, and user info lookup and paging. Both logins follow the same order:
 * check the login type, authenticate, store session_user_id and session_user_type in the HTTP
 * session, set a CustomerLogin cookie on the configured domain, publish a LoginEvent, then return
 * the target chosen by LoginRedirector. One login checks credentials through the user read service
 * and the other through the LDAP facade; they differ only in the session type marker and how the
 * LoginUser is built. Service failures become JsonResponseException, and the login and logout
 * paths translate error keys through MessageSources.
 */
package io.terminus.ecp.admin.controller;

import cn.com.cyroza.user.model.LdapOperator;
import cn.com.cyroza.user.model.ResultModel;
import cn.com.cyroza.user.service.LdapManageFacade;

import com.google.common.base.Enums;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.Splitters;
import io.terminus.ecp.common.event.CoreEventDispatcher;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.event.user.LoginEvent;
import io.terminus.ecp.event.user.LogoutEvent;
import io.terminus.ecp.user.dto.EcpLoginUser;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.ecp.user.dto.UserInfo;
import io.terminus.ecp.user.model.CopartnerInfo;
import io.terminus.ecp.user.model.LoginType;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.ecp.user.service.UserWriteService;
import io.terminus.ecp.web.common.component.login.LoginRedirector;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;
import io.terminus.pampas.engine.MessageSources;
import io.terminus.pampas.engine.ThreadVars;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/user")
public class Users {
	private static final Logger log = LoggerFactory.getLogger(Users.class);
	@Autowired
	private LdapManageFacade ldapManageFacade;
	@Autowired
	private UserReadService userReadService;
	@Autowired
	private UserWriteService userWriteService;
	@Autowired
	private LoginRedirector loginRedirector;
	@Autowired
	private MessageSources messageSources;
	@Autowired
	private CoreEventDispatcher dispatcher;
    /**
     * Cookie domain for the login marker cookie, taken from the app.domain expression.
     */
    @Value("#{app.domain}")
    private String domain;
	private static final String CUSTOMER_LOGIN = "CustomerLogin";
	private static final String CUSTOMER_LOGIN_VALUE = "1";//1 数据库登录
	/**
	 * Cookie lifetime in seconds: 30 * 60 = 1800, so the browser drops the marker after half an
	 * hour.
	 */
	private static final Integer CUSTOMER_LOGIN_LIFE = 30 * 60;

	@RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public BaseUser currentUser() {
		return UserUtil.getCurrentUser();
	}

	@RequestMapping(value = "/login", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public String login(@RequestParam("loginBy") String loginBy,
						@RequestParam("password") String password,
						@RequestParam(value = "type", defaultValue = "1") Integer type,
						@RequestParam(value = "target", required = false) String target,
						HttpServletRequest request, HttpServletResponse response) {

		// The type defaults to 1 when absent; an integer that LoginType.from does not recognise
		// stops the request before any credential check.
		LoginType loginType = LoginType.from(type);
		if (loginType == null) {
			throw new JsonResponseException("unknown login type:" + type);
		}
		Response<User> result = userReadService.login(loginBy, password, loginType);
		if (!result.isSuccess()) {
			log.error("failed to login with(loginBy={},type={}), error: {}", loginBy, type, result.getError());
			// The service returns a message key, which MessageSources resolves so the client
			// receives the message text instead of the raw key.
			throw new JsonResponseException(500, messageSources.get(result.getError()));
		}
		User user = result.getResult();
		//保存Session信息
		request.getSession().setAttribute("session_user_id", user.getId());
		// Value "1" marks a database login; the LDAP path stores "2" in the same attribute, so
		// readers of session_user_type can tell the two apart.
		request.getSession().setAttribute("session_user_type", CUSTOMER_LOGIN_VALUE);
		//添加cookie
		Cookie customerLogin = new Cookie(CUSTOMER_LOGIN, CUSTOMER_LOGIN_VALUE);
		customerLogin.setMaxAge(CUSTOMER_LOGIN_LIFE);
		customerLogin.setPath("/");
		customerLogin.setDomain(domain);
		response.addCookie(customerLogin);

		// The domain User is converted to the LoginUser that both the event and the redirector
		// receive; the event is published before the redirect target is computed.
		LoginUser loginUser = EcpLoginUser.make(user);
		LoginEvent loginEvent = new LoginEvent(request, response, loginUser);
		dispatcher.publish(loginEvent);
		// The target may be null because it is optional; LoginRedirector decides the returned
		// string from it and the login user.
		return loginRedirector.redirectTarget(target, loginUser);
	}

	@RequestMapping(value = "/ldapLogin", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public String ldapLogin(@RequestParam("loginBy") String loginBy,
							@RequestParam("password") String password,
							@RequestParam(value = "type", defaultValue = "1") Integer type,
							@RequestParam(value = "target", required = false) String target,
							HttpServletRequest request, HttpServletResponse response) {

		LoginType loginType = LoginType.from(type);
		if (loginType == null) {
			throw new JsonResponseException("unknown login type:" + type);
		}
		// Lower-casing comes first so the suffix check is case-insensitive; a login typed as a
		// full address in that fixed mail domain is reduced to its lower-case local part before
		// reaching LDAP.
		loginBy = loginBy.toLowerCase();
		if (loginBy.contains("@company.example")) {
			loginBy = loginBy.replaceAll("@company.example", "");
		}
		ResultModel<LdapOperator> result = ldapManageFacade.login(loginBy, password, loginType);
		// The LDAP facade reports through ResultModel's success flag and message rather than
		// Response, but its message is translated the same way.
		if (!result.getSuccess()) {
			log.error("failed to login with(loginBy={},type={}), error: {}", loginBy, type, result.getMessage());
			throw new JsonResponseException(500, messageSources.get(result.getMessage()));
		}
		LdapOperator user = result.getData();
		//保存Session信息
		request.getSession().setAttribute("session_user_id", user.getId());
		// The session marker is "2" here, while the cookie below still carries
		// CUSTOMER_LOGIN_VALUE "1".
		request.getSession().setAttribute("session_user_type", "2");
		//添加cookie
		Cookie customerLogin = new Cookie(CUSTOMER_LOGIN, CUSTOMER_LOGIN_VALUE);
		customerLogin.setMaxAge(CUSTOMER_LOGIN_LIFE);
		customerLogin.setPath("/");
		customerLogin.setDomain(domain);
		response.addCookie(customerLogin);

		// EcpLoginUser.ldap builds the LoginUser from the LDAP operator, so the event and redirect
		// steps are shared with the database login.
		LoginUser loginUser = EcpLoginUser.ldap(user);
		LoginEvent loginEvent = new LoginEvent(request, response, loginUser);
		dispatcher.publish(loginEvent);
		return loginRedirector.redirectTarget(target, loginUser);
	}

	@RequestMapping(value = "/logout", method = RequestMethod.GET)
	public String logout(HttpServletRequest request, HttpServletResponse response) {
		try {
			//注销session
			HttpSession session = request.getSession(false);
			if (session != null)
				session.invalidate();
			// The user is read from UserUtil after the session is gone, and the LogoutEvent is
			// published only when a user is still reported.
			LoginUser loginUser = (LoginUser) UserUtil.getCurrentUser();
			if (loginUser != null) {
				LogoutEvent logoutEvent = new LogoutEvent(request, response, loginUser);
				dispatcher.publish(logoutEvent);
			}
			// Without @ResponseBody this string is a Spring view name; the redirect: prefix sends
			// the browser to /login on the domain bound to the current request thread.
			return "redirect:http://" + ThreadVars.getDomain() + "/login";
		} catch (Exception e) {
			// Any exception, including one thrown while publishing the event, is reported to the
			// client as user.logout.fail.
			log.error("failed to logout user,cause:", e);
			throw new JsonResponseException(500, messageSources.get("user.logout.fail"));
		}
	}

	@RequestMapping(value = "/statuses", method = RequestMethod.POST)
	@ResponseBody
	public Boolean updateStatuses(
			@RequestParam("ids[]") Long[] ids,
			@RequestParam("status") Integer status) {

		// ids[] is the parameter name used for array-style form fields; all listed ids get the
		// same status in a single service call.
		Response<Boolean> resp = userWriteService.setUserStatuses(Arrays.asList(ids), status);
		if (!resp.isSuccess()) {
			throw new JsonResponseException(resp.getError());
		}
		return resp.getResult();
	}

	@RequestMapping(value = "/type/{uid}", method = RequestMethod.POST)
	@ResponseBody
	public Boolean updateType(
			@PathVariable("uid") Long uid,
			@RequestParam("type") Integer type) {

		// The integer type is converted by User.TYPE.fromNumber before the service sees it.
		Response<Boolean> resp = userWriteService.changeUserType(uid, User.TYPE.fromNumber(type));
		if (!resp.isSuccess()) {
			throw new JsonResponseException(resp.getError());
		}
		return resp.getResult();
	}

	@RequestMapping(value = "/find-fuzzy-copartner-info", method = RequestMethod.GET)
	@ResponseBody
	public List<CopartnerInfo> findCopartnerInfoByFuzzyName(@RequestParam("fuzzyName") String fuzzyName,
															@RequestParam(value = "limit", defaultValue = "20") Integer limit) {
		// Without an explicit limit, at most 20 is requested from the service.
		Response<List<CopartnerInfo>> result = userReadService.findByFuzzyName(fuzzyName, limit);
		if (!result.isSuccess()) {
			throw new JsonResponseException(result.getError());
		}
		return result.getResult();
	}

	@RequestMapping(value = "/{userId}/info", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public UserInfo getUserInfo(@PathVariable Long userId,
								@RequestParam("menu") String menu) {
		// The comma-separated menu string is split, each name is kept only if it is a
		// UserInfo.Menu constant, and unknown names become null and are filtered out; for three
		// names where one is not a constant and one repeats, the resulting set holds one entry.
		Set<UserInfo.Menu> menus = FluentIterable.from(Splitters.COMMA.split(menu))
			.transform(name -> Enums.getIfPresent(UserInfo.Menu.class, name).orNull())
			.filter(Predicates.notNull())
			.toSet();
		// The service Response goes through RespHelper.or500 instead of the explicit isSuccess
		// check used by the other handlers.
		return RespHelper.or500(userReadService.getUserInfo(userId, menus));
	}

	@RequestMapping(value = "/paging", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Paging<UserInfo> pagingUseInfo(@RequestParam("menu") String menu,
										  @RequestParam(required = false, value = "type") Integer type,
										  @RequestParam(required = false, value = "status") Integer status,
										  @RequestParam(required = false, value = "pageNo") Integer pageNo,
										  @RequestParam(required = false, value = "size") Integer size) {
		// The menu names are parsed exactly as in getUserInfo, so unknown names are dropped here
		// too.
		Set<UserInfo.Menu> menus = FluentIterable.from(Splitters.COMMA.split(menu))
			.transform(name -> Enums.getIfPresent(UserInfo.Menu.class, name).orNull())
			.filter(Predicates.notNull())
			.toSet();
		// Only filters that were supplied are put in the map, so an absent type or status adds no
		// key at all; pageNo and size may be null and are passed on as is.
		Map<String, Object> params = new HashMap<>();
		if (type != null) {
			params.put("type", type);
		}
		if (status != null) {
			params.put("status", status);
		}

		return RespHelper.or500(userReadService.pagingUserInfo(pageNo, size, menus, params));
	}
}
