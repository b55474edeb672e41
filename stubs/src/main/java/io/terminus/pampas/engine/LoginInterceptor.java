// Stand-in for the platform's login interceptor: rebuilds the current user of each request from
// the session attributes that the login writes ("1" a user, "2" an LDAP operator), and sets the request's domain and app key.
package io.terminus.pampas.engine;

import cn.com.cyroza.user.model.LdapOperator;
import cn.com.cyroza.user.service.LdapManageFacadeImpl;
import io.terminus.ecp.user.dto.EcpLoginUser;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class LoginInterceptor implements HandlerInterceptor, WebMvcConfigurer {
    @Autowired
    private UserReadService userReadService;

    @Autowired
    private LdapManageFacadeImpl ldapManageFacade;

    @Value("#{app.appName}")
    private String appKey;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        ThreadVars.set(request.getServerName(), appKey);
        HttpSession session = request.getSession(false);
        Object id = session == null ? null : session.getAttribute("session_user_id");
        if (id != null && "1".equals(session.getAttribute("session_user_type"))) {
            Response<User> user = userReadService.findById(Long.valueOf(id.toString()));
            if (user.isSuccess()) {
                UserUtil.putCurrentUser(EcpLoginUser.make(user.getResult()));
            }
        } else if (id != null && "2".equals(session.getAttribute("session_user_type"))) {
            LdapOperator operator = ldapManageFacade.findById(Long.valueOf(id.toString()));
            if (operator != null) {
                UserUtil.putCurrentUser(EcpLoginUser.ldap(operator));
            }
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        UserUtil.clearCurrentUser();
        ThreadVars.clear();
    }
}
