/*
 * Declares a controller under /api/talk that holds a logger, a constant naming a facade class, and
 * an injected user info facade, and exposes no handler methods.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.service.UserBaseInfoFacade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/talk")
public class GomeTalk {

    private static final Logger log = LoggerFactory.getLogger(GomeTalk.class);
    /**
     * 会话服务的 facade 类名
     */
    public static final String TALK = "com.gomeo2o.facade.shb.service.ShbManagerFacade";

    @Autowired
    private UserBaseInfoFacade userBaseInfoFacade;
}
