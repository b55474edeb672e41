/*
 * Declares an admin controller under /api/report that holds a logger, the constant service
 * interface name REPORT, the injected current request and the user base-info facade, and maps no
 * handler methods of its own.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.service.UserBaseInfoFacade;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/report")
public class GomeReport {

    private static final Logger log = LoggerFactory.getLogger(GomeReport.class);
    public final static String REPORT="com.gomeo2o.facade.shb.service.ShbManagerFacade";

    @Autowired
    private HttpServletRequest request;
    @Autowired
    private UserBaseInfoFacade userBaseInfoFacade;

}
