/*
 * Admin endpoints that save and read back a points configuration through the score config facade.
 * Saving builds a ScoreConfig from required request parameters, stamps the current user as the
 * operator and sends it to the facade's update call. Reading sends a config that holds only an id.
 * Both endpoints answer with a Dubbo remoting Response.
 */
package cn.com.cyroza.admin.controller;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScoreConfig;
import com.gomeo2o.facade.account.service.ScoreConfigFacade;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 积分配置
 *
 */
@Controller
@RequestMapping("/api/admin/scoreconfig")
public class ScoreConfigs {

    private final static Logger log = LoggerFactory.getLogger(ScoreConfigs.class);

    @Autowired
    private ScoreConfigFacade scoreConfigFacade;

    PageParam pageParam = new PageParam();
    int NumPerPage = 10;


    /**
     * 服务平台积分配置编辑保存
     */
    @RequestMapping(value = "/add",method = RequestMethod.POST,produces = "application/json")
    @ResponseBody
    public Response insertScoreConfig(@RequestParam Long id,@RequestParam String resetTime, @RequestParam Integer resetRule,  @RequestParam Double resetValue,  @RequestParam Integer isEnable,  @RequestParam String configName) throws ParseException {
        // resetTime must be in yyyy-MM-dd form; a malformed value throws ParseException before any
        // other work, so the facade is never called.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date rTime = sdf.parse(resetTime);
        log.debug("insertScoreConfig  resetTime={}",resetTime);
        BaseUser baseUser = UserUtil.getCurrentUser();
        ScoreConfig scoreConfig = new ScoreConfig();
        scoreConfig.setId(id);
        // The current user's name goes into createOperator on every save.
        scoreConfig.setCreateOperator(baseUser.getName());
        scoreConfig.setResetTime(rTime);
        scoreConfig.setResetRule(resetRule);
        scoreConfig.setResetValue(resetValue);
        scoreConfig.setIsEnable(isEnable);
        scoreConfig.setConfigName(configName);
        CommonResultEntity<String> crs = scoreConfigFacade.updateScoreConfig(scoreConfig);
        log.debug("insertScoreConfig response is:{}",crs.getMessage());
        // The outcome returned to the caller is built from the facade result by
        // ScorePoints.failure.
        return ScorePoints.failure(crs);

    }


    /**
     * 从服务平台接口获取回显积分配置信息
     */
    @RequestMapping(value = "/queryScoreConfigInfo",method = RequestMethod.GET,produces = "application/json")
    @ResponseBody
    public Response queryScoreConfigInfo(@RequestParam Long id){
        log.info("queryScoreConfigInfo:获取回显数据");
        // The object sent to the facade carries only the id.
        ScoreConfig scoreConfig = new ScoreConfig();
        scoreConfig.setId(id);
        CommonResultEntity<ScoreConfig> crs = scoreConfigFacade.queryScoreConfigInfo(scoreConfig);
        log.debug("queryScoreConfigInfo response is:{}",crs.getMessage());
        Response response = new Response();
        // The business object is set as the result without checking success, so the caller gets
        // whatever the facade returned.
        response.setResult(crs.getBusinessObj());
        return response;

    }


}
