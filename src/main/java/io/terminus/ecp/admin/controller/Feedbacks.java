/*
 * Serves admin endpoints for user feedback: paged search, finishing, force-closing and replying.
 * Search hands the current user and the query filters to FeedbackReadService, while finish and
 * close each forward an id to FeedbackWriteService. Reply is the only multi-step flow. It loads
 * the feedback, refuses anonymous entries, writes the reply, then looks up the submitting user and
 * builds a data map of the original content and the reply text, which it logs at debug level
 * before answering true.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.user.model.Feedback;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.FeedbackReadService;
import io.terminus.ecp.user.service.FeedbackWriteService;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;
import io.terminus.pampas.engine.MessageSources;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api")
public class Feedbacks {

    private static final Logger log = LoggerFactory.getLogger(Feedbacks.class);

    @Autowired
    private FeedbackWriteService feedbackWriteService;

    @Autowired
    private FeedbackReadService feedbackReadService;

    @Autowired
    private UserReadService userReadService;

    @Autowired
    private MessageSources messageSources;

    /**
     * No HTTP method is set on this mapping, so any verb reaches it; the filters bind from request
     * parameters by name, and any that are left out arrive as null.
     */
    @RequestMapping(value = "/feedbacks")
    @ResponseBody
    public Paging<Feedback> getFeedbacks(Long feederId,
                                         String feedName,
                                         Integer type,
                                         Integer status,
                                         String beginAt,
                                         String endAt,
                                         Integer pageNo,
                                         Integer size) {
        // The current user goes to the read service with the filters; the null fills a
        // filter this endpoint never exposes.
        BaseUser user = UserUtil.getCurrentUser();

        Response<Paging<Feedback>> resp = feedbackReadService.pagingBy(user, feederId, feedName, type, null, status, beginAt, endAt, pageNo, size);
        // pageNo and size pass through as given, null included, so choosing paging defaults is
        // left to the read service.
        return resp.getResult();
    }

    /**
     * 完成一个投诉或建议
     *
     * @param id 投诉建议的id
     * @return 是否执行成功
     */
    @RequestMapping(value = "/feedback/{id}/finish", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean finishUp(@PathVariable Long id) {
        // On failure this logs the feedback id and rethrows as a 500 carrying the service's error
        // code.
        Response<Boolean> finishResp = feedbackWriteService.finishUp(id);
        if (!finishResp.isSuccess()) {
            log.error("finish up a feedback(id={}) failed, {}", id, finishResp.getError());
            throw new JsonResponseException(500, finishResp.getError());
        }
        return finishResp.getResult();
    }

    @RequestMapping(value = "/feedback/{id}/close", method = RequestMethod.PUT)
    @ResponseBody
    public boolean forceClose(@PathVariable Long id) {
        // Unlike finishUp, this hands the service Response to RespHelper.or500 and returns a
        // primitive boolean.
        return RespHelper.or500(feedbackWriteService.forceClose(id));
    }

    /**
     * 回复投诉建议
     *
     * @param id  投诉建议id
     * @param replyContent 回复内容
     * @param remark 备注
     * @return 是否执行成功
     */
    @RequestMapping(value = "/feedback/{id}/reply", method = RequestMethod.POST)
    @ResponseBody
    public Boolean reply(@PathVariable Long id,
                         @RequestParam("content") String replyContent,
                         @RequestParam(required = false, value = "remark") String remark) {
        // 检查有没用户提交
        Response<Feedback> getResp = feedbackReadService.get(id);
        if (!getResp.isSuccess()) {
            log.error("get feedback(id={}) failed, {}", id, getResp.getError());
            throw new JsonResponseException(500, getResp.getError());
        }
        Feedback feedback = getResp.getResult();
        // A feedback with no feederId was submitted anonymously, so there is nobody to answer; the
        // reply is refused with the "feedback.cant.reply" code before anything is written.
        if (feedback.getFeederId() == null) {
            log.error("feedback(={}) is anonymous, can not reply", feedback);
            throw new JsonResponseException(500, "feedback.cant.reply");
        }

        // 回复
        Response<Boolean> feedResp = feedbackWriteService.reply(id, replyContent, remark);
        if (!feedResp.isSuccess()) {
            log.error("reply into feedback(id={}, reply={}) failed, {}", id, replyContent, feedResp.getError());
            throw new JsonResponseException(500, feedResp.getError());
        }
        // 回复出错
        if (!feedResp.getResult()) {
            log.error("reply feedback(id={}, reply={}) not success, but not occur an error, " +
                    "may 'cause of nothing to update in db, interrupt here, no notification for user", id, replyContent);
            // A false result without an error means nothing was written; the caller still gets
            // true, and the feeder lookup and data map below are skipped.
            return Boolean.TRUE;
        }

        //找到反馈用户
        Response<User> userResp = userReadService.findById(feedback.getFeederId());
        // The feeder is fetched only after the reply is stored, so a failure here answers 500 even
        // though the reply has already been saved.
        if (!userResp.isSuccess()) {
            log.error("found feeder by id={} failed, cant notify the feeder in this feedback(={}), {}",
                    feedback.getFeederId(), feedback, userResp.getError());
            throw new JsonResponseException(500, userResp.getError());
        }
        User feeder = userResp.getResult();
        // The map pairs the original feedback text under "feedback" with the reply under "reply";
        // in this method it goes only to the debug log below.
        Map<String, Object> data = Maps.newHashMap();
        data.put("feedback", feedback.getContent());
        data.put("reply", replyContent);


        //最后， success
        log.debug("this data(={}) to send hbs compiler for notification after reply the feedback(={})", data, feedback);
        // Reaching here means the reply was stored and the feeder was found.
        return true;
    }
}
