/*
 * Serves admin endpoints that page through user feedback and update it via MemberFeedBackFacade.
 * listPage turns optional day strings into whole-day Date bounds and writes them into the bound
 * Feedback, which serves as the filter. It can also replace the operator with the current user's
 * name, then returns the facade's page as a Paging. updateFeedBack stamps the current user as
 * operator and returns the facade's code and message. These handlers catch nothing, so parse
 * errors and facade exceptions reach the caller.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.service.MemberFeedBackFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.Feedback;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/feedback")
public class FeedbackController {
    private static final Logger log = LoggerFactory.getLogger(FeedbackController.class);

    @Autowired
    private MemberFeedBackFacade memberFeedBackFacade;

    /**
     * Turns a day string into the first or the last second of that day; a day d becomes "d
     * 00:00:00" when zero is true and "d 23:59:59" otherwise.
     */
    private String addDate(String strTime, boolean zero) {
        if (zero) {
            return strTime + " 00:00:00";
        }
        return strTime + " 23:59:59";
    }

    private Date strToDate(String strTime) throws ParseException {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // must not be shared between concurrent requests.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        if (strTime != null && strTime != "") {
            // Text that does not match yyyy-MM-dd HH:mm:ss throws ParseException, which listPage
            // passes on to the caller.
            date = simpleDateFormat.parse(strTime);
        }
        return date;
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Response listPage(Integer pageNo, Integer pageSize, Feedback feedback,
                            String closedAtBeginStr, String closedAtEndStr,
                            String createdAtBeginStr, String createdAtEndStr) throws ParseException {
        // pageSize defaults to 10 when absent, while pageNo is passed on as given, which may be
        // null.
        PageParam pageParam = new PageParam(pageNo, (pageSize == null?10:pageSize));
        // Begin bounds use the start of the day and end bounds use its end, so a begin and end on
        // the same day cover the whole day; blank or missing strings give a null bound, meaning no
        // limit on that side.
        Date closedAtBegin = StringUtils.hasText(closedAtBeginStr)?strToDate(addDate(closedAtBeginStr, true)):null;
        Date closedAtEnd = StringUtils.hasText(closedAtEndStr)?strToDate(addDate(closedAtEndStr, false)):null;
        Date createdAtBegin = StringUtils.hasText(createdAtBeginStr)?strToDate(addDate(createdAtBeginStr, true)):null;
        Date createdAtEnd = StringUtils.hasText(createdAtEndStr)?strToDate(addDate(createdAtEndStr, false)):null;
        feedback.setClosedAtBegin(closedAtBegin);
        feedback.setClosedAtEnd(closedAtEnd);
        feedback.setCreatedAtBegin(createdAtBegin);
        feedback.setCreatedAtEnd(createdAtEnd);
        // The operator value "1" is replaced by the current user's name, so the filter matches
        // feedback handled by the caller; any other value is used unchanged as the filter.
        if (feedback.getOperator() != null && feedback.getOperator().equals("1")) {
            BaseUser baseUser = UserUtil.getCurrentUser();
            feedback.setOperator(baseUser.getName());
        }
        CommonResultEntity<PageBean> resultEntity = memberFeedBackFacade.listPageForAdmin(pageParam, feedback);
        PageBean pageBean = resultEntity.getBusinessObj();
        Response resps = new Response();
        // The total count is boxed to Long for Paging, and the record list becomes the page
        // content.
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
        return resps;
    }

    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public Response updateFeedBack(Feedback feedback) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        BaseUser baseUser = UserUtil.getCurrentUser();
        // The operator is always the current user's name, overwriting any operator value bound
        // from the request.
        feedback.setOperator(baseUser.getName());
        CommonResultEntity<Void> resultEntity = memberFeedBackFacade.updateFeedBackForAdmin(feedback);
        result.put("code", resultEntity.getCode());
        // The result map uses the lowercase key "message".
        result.put("message", resultEntity.getMessage());
        Response resps = new Response();
        resps.setResult(result);
        return resps;
    }
}
