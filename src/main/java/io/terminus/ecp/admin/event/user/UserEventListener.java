package io.terminus.ecp.admin.event.user;

import com.google.common.eventbus.Subscribe;

import io.terminus.ecp.common.event.EventListener;
import io.terminus.ecp.event.user.LoginEvent;
import io.terminus.ecp.event.user.LogoutEvent;
import io.terminus.ecp.event.user.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UserEventListener implements EventListener {

    private static final Logger log = LoggerFactory.getLogger(UserEventListener.class);

    /**
     * The three handlers only log, so subscribing here has no effect beyond a log line per event.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        // TODO add your user login code here.
        log.info("catch user login event.");
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        // TODO add your user logout code here.
        log.info("catch user logout event.");
    }

    @Subscribe
    public void onRegister(RegisterEvent event) {
        // TODO add your user register code here.
        log.info("catch user register event.");
    }

}
