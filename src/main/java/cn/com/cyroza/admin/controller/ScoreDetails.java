/*
 * Serves an admin endpoint that pages through score detail records, optionally within a day range,
 * and returns them in a map with the total count, the current day's midnight as text and the
 * current user's score sum. Each returned record gets its creator replaced by the nickname from
 * the user profile service, so one profile lookup is made per record on the page. The score sum
 * comes from the account service first, and from a total over the detail table when that call
 * throws.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.AccountInfo;
import com.gomeo2o.facade.account.entity.ScoreDetail;
import com.gomeo2o.facade.account.service.AccountInfoFacade;
import com.gomeo2o.facade.account.service.ScoreDetailFacade;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/scoredetail")
public class ScoreDetails {
    private static final Logger log = LoggerFactory.getLogger(ScoreDetails.class);
    @Autowired
    private ScoreDetailFacade scoreDetailFacade;
    @Autowired
    private AccountInfoFacade accountInfoFacade;
    @Autowired
    UserBaseInfoFacade userBaseInfoFacade;
    /**
     * Page size sent with every query; with this size, page number 3 asks the facade for records
     * 21 to 30.
     */
    int NumPerPage = 10;

    /**
     * 积分明细列表查询 1、不输入时间时，不按时间过滤；输入时间：查询的时间段 2、选择输入的时间端后面默认加1天的条件查询
     * @param siStartDealTime
     * @param siEndDealTime
     * @return
     * @throws ParseException
     */
    @RequestMapping(value = "/query", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> queryScoreDetai(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                               @RequestParam(required = false) String siStartDealTime,
                                               @RequestParam(required = false) String siEndDealTime) throws ParseException {
        log.debug("queryScoreDetai获取积分明细列表  pageNo={}", pageNo);
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);

        // Stays null unless both dates are given and non-empty, so a single missing bound drops
        // the time filter entirely rather than leaving one end open.
        ScoreDetail scoreDetail = null;
        if(siStartDealTime != null && siEndDealTime != null && !"".equals(siStartDealTime) && !"".equals(siEndDealTime)){
            log.debug("queryScoreDetai获取积分明细列表  siStartDealTime={}", siStartDealTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(siStartDealTime);
            Date endtime = sdf.parse(siEndDealTime);
            // Adds 86,400,000 ms to move the end bound from the start of the chosen end day to the
            // start of the next day, so records from the whole end day are included.
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            scoreDetail = new ScoreDetail();
            scoreDetail.setSiStartDealTime(stime);
            scoreDetail.setSiEndDealTime(etime);
        }

        Map<String, Object> response = new HashMap<>();
        CommonResultEntity<PageBean> crs = scoreDetailFacade.queryScoreDetalList(pageParam, scoreDetail);
        List<ScoreDetail> sdlist = null;
        // When the facade returns no page, result stays null and total falls back to 0 below.
        if (crs.getBusinessObj() != null) {
            sdlist = crs.getBusinessObj().getRecordList();
            if(sdlist.size() != 0){
                for (int i = 0; i < sdlist.size(); i++) {
                    CommonResultEntity<UserModel> ucrs = userBaseInfoFacade.getProfileUserInfoById(sdlist.get(i).getUserId());
                    // A record whose user has no profile gets an empty creator instead of keeping
                    // its stored value.
                    if(ucrs.getBusinessObj() != null){
                        sdlist.get(i).setCreator(ucrs.getBusinessObj().getNikeName());
                    }else {
                        sdlist.get(i).setCreator("");
                    }
                }
            }
        }


        response.put("result", sdlist);
        response.put("total", crs.getBusinessObj() == null ? 0 : crs.getBusinessObj().getTotalCount());
        response.put("time", getYestodayTime());  //当天零点时间
        log.debug("queryScoreDetai response resultList.size={}", sdlist == null ? 0 : sdlist.size());

        /**
         * 获取当前用户的积分总额，查询积分账户失败时改用积分明细表统计
         */
        BaseUser baseUser = UserUtil.getCurrentUser();
        Map<String, Object> reqParam = new HashMap<>();
        reqParam.put("userId", baseUser.getId());
        CommonResultEntity<AccountInfo> crsCount = null;
        // Any exception here sends control to the fallback, including the one thrown when the
        // account lookup returns no business object. Either branch puts assetsSum and returns the
        // same map.
        try {
            crsCount = accountInfoFacade.queryAccountInfoByParamer(reqParam);
            response.put("assetsSum", crsCount.getBusinessObj().getScoreBa());  //积分账户
            return response;
        } catch (Exception e) {
            log.error(e.getMessage());
            // 异常捕获时，用积分明细表查询
            reqParam.put("state", 1);
            response.put("assetsSum", scoreDetailFacade.queryScoreTotal(reqParam).getBusinessObj());  //积分明细表
            return response;
        }
    }

    /**
     * 获取当天零点的时间，格式为：yyyy-MM-dd 00:00:00
     *
     * @return
     */
    public static String getYestodayTime() {
        // Formats the current time, keeps only the part before the space and appends a zero time,
        // so any moment of a day yields that day's "yyyy-MM-dd 00:00:00" in the server's default
        // time zone.
        Date data = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(data).split(" ")[0] + " 00:00:00";
    }
}
