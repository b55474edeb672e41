// Stand-in for the platform's post-login redirect: the target asked for, or the home page.
package io.terminus.ecp.web.common.component.login;

import io.terminus.ecp.user.dto.LoginUser;

import org.springframework.stereotype.Component;

@Component
public class LoginRedirector {
    public String redirectTarget(String target, LoginUser loginUser) {
        return target == null || target.isEmpty() ? "/" : target;
    }
}
