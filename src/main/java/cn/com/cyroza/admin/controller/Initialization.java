/*
 * Returns the admin notes text, read from the config center, at GET /api/initialization/getNotes,
 * or an empty string if the lookup throws.
 */
package cn.com.cyroza.admin.controller;

import io.terminus.ecp.config.center.ConfigCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/initialization")
public class  Initialization {

    private static final Logger log = LoggerFactory.getLogger(Initialization.class);

    @Autowired
    private ConfigCenter configCenter;

    /**
     * 从配置中心获取备注信息
     * @return
     */
    @RequestMapping(value = "/getNotes", method = RequestMethod.GET)
    @ResponseBody
    public String getCshSystemUrl() {
        String notesKey = "user.admin.notes";
        // Starts empty so that a failed lookup still returns a value instead of an error.
        String result = "";
        try {
            result = configCenter.get(notesKey);
            log.debug("get  getNotes key : [{}], value=[{}] ", notesKey, result);

        } catch (Exception e) {
            log.error("get  getNotes failed ,  key : [{}], value=[{}]. ", notesKey, result, e);
        }
        return result;
    }
}
