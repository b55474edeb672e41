/*
 * Exposes admin endpoints that list, create, edit and enable or disable score points through the
 * score point facade. The list is paged ten at a time and filtered by name only when one is given;
 * its page is wrapped as a total plus records. The three write endpoints each build a ScorePoint
 * from request parameters and pass the facade's result to failure, which turns a nonzero code into
 * an error response. The create and edit endpoints also take the creator name from the current
 * user.
 */
package cn.com.cyroza.admin.controller;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScorePoint;
import com.gomeo2o.facade.account.service.ScorePointFacade;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 积分埋点管理，列表查询支持按埋点名称过滤
 */
@Controller
@RequestMapping("/api/admin/scorepoint")
public class ScorePoints {
    private static final Logger log = LoggerFactory.getLogger(ScorePoints.class);
    @Autowired
    private ScorePointFacade scorePointFacade;
    /**
     * Page size for the list query; no method here changes it.
     */
    int NumPerPage = 10;

    /**查询积分埋点列表
     *
     * @param pageNo
     * @param pointName
     * @return
     */
    @RequestMapping(value = "/query", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response queryScorePoint(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                  @RequestParam(required = false) String pointName) {
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        Map<String, Object> map = new HashMap<>();
        // An empty name is treated like no name, so the facade gets an empty map and applies no
        // name filter.
        if(pointName != null && !"".equals(pointName)){
            map.put("name", pointName);
        }
        CommonResultEntity<PageBean> crs = scorePointFacade.queryScorePointList(pageParam, map);
        Response resps = new Response();
        PageBean pageBean = crs.getBusinessObj();
        // With no page from the facade, the response carries no result at all rather than an empty
        // Paging.
        if(pageBean != null){
            log.debug("queryScorePoint积分列表长度:{} ,总记录数:{}",pageBean.getRecordList().size(),pageBean.getTotalCount());
            // The total count is converted to Long for the Paging constructor, which takes it
            // together with the records of this page.
            resps.setResult(new Paging<>(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
        }
        return resps;
    }

    /**添加积分埋点
     *
     * @param name
     * @param ruleId
     * @param isEnable
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST,produces = "application/json")
    @ResponseBody
    public Response insertScorePoint(@RequestParam String name, @RequestParam Long ruleId,
                                     @RequestParam Integer isEnable) {
        log.info("insertScorePoint  埋点名称:{}", name);
        BaseUser baseUser = UserUtil.getCurrentUser();
        ScorePoint scorePoint = new ScorePoint();
        // A random UUID with its four dashes removed, leaving 32 hex characters as the point's
        // code.
        String code = UUID.randomUUID().toString().replace("-","");
        scorePoint.setCode(code); //唯一标识生成
        scorePoint.setCreateTime(new Date());
        scorePoint.setCreator(baseUser.getName());
        // New points start not deleted and at version 0, with both create and update time set to
        // the time of this request.
        scorePoint.setIsDelete(0);
        scorePoint.setIsEnable(isEnable);
        scorePoint.setName(name);
        scorePoint.setRuleId(ruleId);
        scorePoint.setUpdateTime(new Date()); //修改时间
        scorePoint.setVersion(0);

        CommonResultEntity<String> crs = scorePointFacade.addScorePoint(scorePoint);
        log.debug("insertScorePoint response is:{}", crs.getMessage());
        return failure(crs);
    }

    /**修改积分埋点
     *
     * @param id
     * @param code
     * @param name
     * @param ruleId
     * @param isEnable
     * @param version
     * @return
     */
    @RequestMapping(value = "/update",method = RequestMethod.POST,produces = "application/json")
    @ResponseBody
    public Response updateScorePoint(@RequestParam Long id, @RequestParam String code,
                                     @RequestParam String name, @RequestParam Long ruleId,
                                     @RequestParam Integer isEnable, @RequestParam Integer version) {
        log.debug("updateScorePoint  id={} ,ruleId={}", id, ruleId);
        BaseUser baseUser = UserUtil.getCurrentUser();
        ScorePoint scorePoint = new ScorePoint();
        scorePoint.setCode(code);
        // The entity is built from scratch, so fields not passed in hold whatever a new ScorePoint
        // holds. Create time and creator are set to this request's time and user.
        scorePoint.setCreateTime(new Date());
        scorePoint.setCreator(baseUser.getName());
        scorePoint.setId(id);
        scorePoint.setIsDelete(scorePoint.getIsDelete());
        scorePoint.setIsEnable(isEnable);
        scorePoint.setName(name);
        scorePoint.setRuleId(ruleId);
        scorePoint.setUpdateTime(new Date());
        // The version from the request is passed through unchanged.
        scorePoint.setVersion(version);

        CommonResultEntity<String> crs = scorePointFacade.updateScorePoint(scorePoint);
        log.debug("updateScorePoint response is:{}", crs.getMessage());
        return failure(crs);
    }

    /**编辑（开启/禁用）积分埋点
     *
     * @param id
     * @param isEnable
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/editEnable", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    public Response updateScorePointState(@RequestParam Long id, @RequestParam Integer isEnable) throws Exception {
        log.debug("updateScorePointState id={}", id);
        ScorePoint scorePoint = new ScorePoint();
        scorePoint.setId(id);
        // Flips the given state: 0 is stored as 1, and any other value, such as 1 or 2, is stored
        // as 0.
        if(isEnable == 0){
            scorePoint.setIsEnable(1);
        }else {
            scorePoint.setIsEnable(0);
        }

        // Only the id and the flipped state are set on this entity.
        CommonResultEntity<String> crs = scorePointFacade.updateScorePointState(scorePoint);
        log.debug("updateScorePointState response is:{}", crs.getMessage());
        return failure(crs);
    }

    /** No answer when the facade saved the change, else result false with the facade's message. */
    static Response failure(CommonResultEntity<String> crs) {
        // Code 0 means the facade succeeded; the handler then returns null, which gives an empty
        // body.
        if (crs.getCode() == 0) {
            return null;
        }
        // Otherwise the caller gets result false and the facade's message as the error text.
        Response resps = new Response();
        resps.setResult(false);
        resps.setErrorMessage(crs.getMessage());
        return resps;
    }
}
