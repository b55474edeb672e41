/*
 * Exposes admin endpoints that save a score rule by id and fetch one rule by id through the score
 * rule facade. Saving parses the start and end days, fills a ScoreRule with the given limits and
 * the current time and user name, then calls the facade's update. The facade's message is only
 * logged, and no body is returned. Fetching wraps whatever rule the facade returns as the response
 * result.
 */
package cn.com.cyroza.admin.controller;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScoreRule;
import com.gomeo2o.facade.account.service.ScoreRuleFacade;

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

@Controller
@RequestMapping("/api/admin/scorerule")
public class ScoreRules {
    private static final Logger log = LoggerFactory.getLogger(ScoreRules.class);

    @Autowired
    private ScoreRuleFacade scoreRuleFacade;
    PageParam pageParam = new PageParam();
    int NumPerPage = 10;


    /**
     * 保存积分规则（按id更新）
     *
     * @param id
     * @param ruleName
     * @param ruleState
     * @param recordValue
     * @param recordTimeStr
     * @param startTime
     * @param endTime
     * @param dayTop
     * @param totalTop
     * @param singleTop
     * @return
     * @throws ParseException
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response insertScoreRule(@RequestParam Long id, @RequestParam String ruleName,
                                    @RequestParam Integer ruleState, @RequestParam(required = false) String recordValue,
                                    @RequestParam Integer recordTimeStr, @RequestParam String startTime,
                                    @RequestParam String endTime, @RequestParam Integer dayTop,
                                    @RequestParam Integer totalTop, @RequestParam Integer singleTop) throws ParseException {
        // Both dates are parsed as yyyy-MM-dd. Text that SimpleDateFormat cannot parse throws
        // ParseException out of the handler before anything reaches the facade.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date stime = sdf.parse(startTime);
        Date etime = sdf.parse(endTime);
        log.debug("insertScoreRule ruleName={} ,startTime={}", ruleName, startTime);
        BaseUser baseUser = UserUtil.getCurrentUser();
        ScoreRule scoreRule = new ScoreRule();
        // The id is required and goes to the facade's update call, not to an insert.
        scoreRule.setId(id);
        scoreRule.setRuleName(ruleName);
        scoreRule.setRuleState(ruleState);
        scoreRule.setRecordValue(recordValue);
        scoreRule.setRecordTimeStr(recordTimeStr);
        scoreRule.setStartTime(stime);
        scoreRule.setEndTime(etime);
        scoreRule.setDayTop(dayTop);
        scoreRule.setTotalTop(totalTop);
        scoreRule.setSingleTop(singleTop); //单笔上限
        // Create time and operator are reset to this request's time and user on every save.
        scoreRule.setCreateTime(new Date());
        scoreRule.setCreateOperator(baseUser.getName());


        CommonResultEntity<String> crs = scoreRuleFacade.updateScoreRule(scoreRule);
        log.debug("insertScoreRule response is:{}", crs.getMessage());
        // The handler answers with no body whatever code the facade returns.
        return null;
    }

    /**
     * 根据id查询积分规则信息
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/queryScoreRuleById", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response queryScoreRuleByID(@RequestParam Long id) {
        // Only the id is set on the lookup entity passed to the facade.
        ScoreRule scoreRule = new ScoreRule();
        scoreRule.setId(id);
        CommonResultEntity<ScoreRule> crs = scoreRuleFacade.queryScoreRuleByID(scoreRule);
        Response response = new Response();
        // A missing rule gives a Response whose result is null.
        response.setResult(crs.getBusinessObj());

        return response;
    }
}
