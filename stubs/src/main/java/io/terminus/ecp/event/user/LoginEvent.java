// Stand-in for the platform's user login event, published on the event bus.
package io.terminus.ecp.event.user;

import io.terminus.ecp.user.dto.LoginUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LoginEvent {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final LoginUser loginUser;
}
