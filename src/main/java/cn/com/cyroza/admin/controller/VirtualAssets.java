/*
 * Serves read-only admin queries over users' virtual assets as JSON GET endpoints under
 * /api/virtualAsset. These cover account balances, rebate, score and advance records, budget
 * details and totals, and coupon use. Each handler turns optional request parameters into a filter
 * (a map, a PageParam or an entity) for one remote query facade, always asking for pages of
 * NumPerPage rows, and wraps the facade's total and rows in a Paging inside a Response. Most
 * handlers also rework each returned row: amounts are divided by 100 and rounded to two decimals,
 * and a user's login is looked up by id to fill a name or creator field. Handlers share no state
 * beyond the injected facades and the page size field, so they can be called in any order.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import cn.com.cyroza.promotion.service.GomeCouponInfoFacade;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.AccountInfo;
import com.gomeo2o.facade.account.entity.AdvanceDetail;
import com.gomeo2o.facade.account.entity.BudgetDetail;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.entity.RebateDetail;
import com.gomeo2o.facade.account.entity.ScoreDetail;
import com.gomeo2o.facade.account.service.AccountInfoFacade;
import com.gomeo2o.facade.account.service.AdvanceDetailFacade;
import com.gomeo2o.facade.account.service.BudgetDetailFacade;
import com.gomeo2o.facade.account.service.BudgetInfoFacade;
import com.gomeo2o.facade.account.service.BudgetTotalFacade;
import com.gomeo2o.facade.account.service.CouponDetailFacade;
import com.gomeo2o.facade.account.service.CouponInfoFacade;
import com.gomeo2o.facade.account.service.RebateDetailFacade;
import com.gomeo2o.facade.account.service.ScoreDetailFacade;

import io.terminus.common.model.Paging;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/virtualAsset")
public class VirtualAssets {
    private static final Logger log = LoggerFactory.getLogger(VirtualAssets.class);

    /**
     * Remote service facades injected by Spring; each handler queries one record facade, and some
     * also call the user base-info facade to turn user ids into logins.
     */
    @Autowired
    AccountInfoFacade accountInfoFacade;
    @Autowired
    RebateDetailFacade rebateDetailFacade;
    @Autowired
    CouponDetailFacade couponDetailFacade;
    @Autowired
    ScoreDetailFacade scoreDetailFacade;
    @Autowired
    BudgetInfoFacade budgetInfoFacade;
    @Autowired
    BudgetDetailFacade budgetDetailFacade;
    @Autowired
    AdvanceDetailFacade advanceDetailFacade;
    @Autowired
    BudgetTotalFacade budgetTotalFacade;
    @Autowired
    UserBaseInfoFacade userBaseInfoFacade;
    @Autowired
    CouponInfoFacade couponInfoFacade;
    @Autowired
    GomeCouponInfoFacade gomeCouponInfoFacade;

    /**
     * Page size sent with every query, including the two coupon queries that pass it directly; as
     * a plain instance field of a controller in Spring's default singleton scope, it is shared by
     * all requests.
     */
    int NumPerPage = 10;
    /**
     * 账户信息查询
     */
    @RequestMapping(value = "/queryVirAssetsListByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryVirAssetsListByParamer(@RequestParam(required = false, defaultValue = "1") int pageNo, //页码
                                                @RequestParam(required = false) String userInfo,//账户信息：账户ID
                                                @RequestParam(required = false) String startTime,//起始时间
                                                @RequestParam(required = false) String endTime) throws ParseException {
        // Filter map for the account facade; here the PageParam travels inside the map under
        // "pageParam", whereas the rebate, advance and budget handlers pass it as a separate
        // argument.
        Map<String, Object> map = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        map.put("pageParam", pageParam);

        //支持起始时间和结束时间查询
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            // Both bounds must be non-empty for any time filter; if either is missing, no range is
            // applied at all. Text not in yyyy-MM-dd form makes parse throw ParseException, which
            // propagates out of the handler.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            // A yyyy-MM-dd date parses to midnight at the start of that day, so adding 24 * 60 *
            // 60 * 1000 = 86,400,000 ms moves the upper bound to the next midnight; rows stamped
            // at any time on the end day then fall inside the range. The product fits in an int,
            // so no overflow occurs before the long addition.
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            map.put("acStartUpdateTime", stime);
            map.put("acEndUpdateTime", etime);
        }

        //支持userid查询
        if (userInfo != null && !"".equals(userInfo)) {
            // The account ID is passed on as the raw request string, not converted to a number.
            map.put("userId", userInfo);
        }
        CommonResultEntity<PageBean> crs = accountInfoFacade.queryVirAssetsListByParamer(map);
        List<AccountInfo> recordList = null;
        // Rows are reworked only when the facade returned a page; each row is modified in place in
        // the same list that becomes the response data.
        if (crs.getBusinessObj() != null) {
            log.debug("queryVirAssetsListByParamer response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    // One remote user lookup per row, so a full page of ten rows costs ten extra
                    // calls; the user's login becomes the row's user name.
                    CommonResultEntity<UserModel> ucrs = userBaseInfoFacade.getProfileUserInfoById(recordList.get(i).getUserId());
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (recordList.get(i).getRebateBa() != null) {
                        // Divides the stored rebate balance by 100 and rounds to two decimals via
                        // its text form: a stored 12345 becomes 123.45, and 1000 becomes 10.00, a
                        // BigDecimal of scale 2. A null balance is left untouched.
                        double rb = recordList.get(i).getRebateBa().doubleValue() / 100;
                        String rbStr = df.format(rb);
                        recordList.get(i).setRebateBa(new BigDecimal(rbStr));
                    }
                    // A user unknown to the user service gets an empty name rather than null.
                    if (ucrs.getBusinessObj() != null) {
                        recordList.get(i).setUserName(ucrs.getBusinessObj().getLogin());
                    } else {
                        recordList.get(i).setUserName("");
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        // When the facade returns no business object the earlier branch is skipped and the answer
        // is an empty page of total 0.
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), recordList));
        return resps;
    }

    /**
     * 返利币记录查询
     */
    @RequestMapping(value = "/queryRebateDetailByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryRebateDetailByParamer(@RequestParam(required = false, defaultValue = "1")int pageNo, //页码
                                               @RequestParam(required = false) String userInfo,//账户信息：账户ID
                                               @RequestParam(required = false) String startTime,//起始时间
                                               @RequestParam(required = false) String endTime,//截止时间
                                               @RequestParam(required = false) String accountNo,//手机号
                                               @RequestParam(required = false) String orderNo//订单号
    ) throws ParseException {
        Map<String, Object> reqParam = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        // An order number that is the literal text "true" is treated like an absent one and adds
        // no filter; the mobile number below follows the same rule.
        if(orderNo!=null&&!"".equals(orderNo)&&!orderNo.equals("true")){
            reqParam.put("orderNo",orderNo);
        }
        // Same day-inclusive range as the account query, but stored under queryStartTime and
        // queryEndTime, the keys the rebate, advance and budget facades receive.
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            reqParam.put("queryStartTime", stime);
            reqParam.put("queryEndTime", etime);
        }
        // The account ID takes priority over the mobile number; the number is only resolved to a
        // user when no ID is given, and if it resolves to no user the query finds nothing.
        if(userInfo!=null&&!"".equals(userInfo)){
            reqParam.put("userId",userInfo);
        }else if(accountNo!=null&&!"".equals(accountNo)&&!accountNo.equals("true")){
            //通过手机号查出userId再查询
            CommonResultEntity<Long> qcrs = userBaseInfoFacade.queryUserInfoByMobile(accountNo);
            // The id found by mobile number is stored as a Long, whereas an explicit account ID is
            // stored as the request string.
            reqParam.put("userId", qcrs.getBusinessObj() == null ? -1L : qcrs.getBusinessObj());
        }
        // dealType is fixed to 1 on every call, so this endpoint only ever asks the rebate facade
        // for that deal type; callers cannot change it.
        reqParam.put("dealType", 1);
        // Page settings go as a separate argument beside the filter map, not inside it.
        CommonResultEntity<PageBean> crs = rebateDetailFacade.queryRebateDetailByParamer(reqParam, pageParam);

        List<RebateDetail> recordList = null;
        if (crs.getBusinessObj() != null) {
            log.debug("queryRebateDetailByParamer response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    // For rebate rows the looked-up login fills the creator field rather than a
                    // user name.
                    CommonResultEntity<UserModel> ucrs = userBaseInfoFacade.getProfileUserInfoById(recordList.get(i).getUserId());
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Merchant and platform rebates are rescaled independently, each only when
                    // non-null; for example a stored 250 becomes 2.50.
                    if (recordList.get(i).getMerchantRebate() != null) {
                        double mr = recordList.get(i).getMerchantRebate().doubleValue() / 100;
                        String mrStr = df.format(mr);
                        recordList.get(i).setMerchantRebate(new BigDecimal(mrStr));
                    }
                    if (recordList.get(i).getPlatformRebate() != null) {
                        double pr = recordList.get(i).getPlatformRebate().doubleValue() / 100;
                        String prStr = df.format(pr);
                        recordList.get(i).setPlatformRebate(new BigDecimal(prStr));
                    }
                    if (ucrs.getBusinessObj() != null) {
                        recordList.get(i).setCreator(ucrs.getBusinessObj().getLogin());
                    } else {
                        recordList.get(i).setCreator("");
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), recordList));
        return resps;
    }

    /**
     * 积分记录查询
     */
    @RequestMapping(value = "/queryScoreDetalList", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryScoreDetalList(@RequestParam(required = false, defaultValue = "1") int pageNo, //页码
                                        @RequestParam(required = false) String userInfo,//账户信息：账户ID
                                        @RequestParam(required = false) String startTime,//起始时间
                                        @RequestParam(required = false) String endTime//截止时间
    ) throws ParseException {
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        // Filters here travel on a ScoreDetail object instead of a map; fields left unset stay
        // null.
        ScoreDetail scoreDetail = new ScoreDetail();
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            scoreDetail.setSiStartDealTime(stime);
            scoreDetail.setSiEndDealTime(etime);
        }
        if(userInfo!=null&&!"".equals(userInfo)){
            // The account ID must be numeric here: Long.parseLong throws NumberFormatException for
            // text such as "abc", whereas the other handlers pass the ID on as a string. There is
            // no mobile-number fallback for scores.
            scoreDetail.setUserId(Long.parseLong(userInfo));

        }
        CommonResultEntity<PageBean> crs = scoreDetailFacade.queryScoreDetalList(pageParam, scoreDetail);
        List<ScoreDetail> recordList = null;
        if (crs.getBusinessObj() != null) {
            log.debug("queryScoreDetalList response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    //用户id
                    CommonResultEntity<UserModel> ucrs = userBaseInfoFacade.getProfileUserInfoById(recordList.get(i).getUserId());
                    // Score rows get no amount rescaling; only the creator login is filled in.
                    if (ucrs.getBusinessObj() != null) {
                        recordList.get(i).setCreator(ucrs.getBusinessObj().getLogin());
                    } else {
                        recordList.get(i).setCreator("");
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), recordList));
        return resps;
    }

    /**
     * 预支记录查询
     */
    @RequestMapping(value = "/queryAdvanceDetailByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryAdvanceDetailByParamer(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                                @RequestParam(required = false) String userInfo,//账户信息：账户ID
                                                @RequestParam(required = false) String startTime,//起始时间
                                                @RequestParam(required = false) String endTime,//截止时间
                                                @RequestParam(required = false) String accountNo//手机号
    ) throws ParseException {
        // Filters follow the rebate query's rules for dates, account ID and mobile number, but
        // without an order number or a fixed deal type.
        Map<String, Object> reqParam = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            reqParam.put("queryStartTime", stime);
            reqParam.put("queryEndTime", etime);
        }
        if(userInfo!=null&&!"".equals(userInfo)){
            reqParam.put("userId",userInfo);
        }else if(accountNo!=null&&!"".equals(accountNo)&&!accountNo.equals("true")){
            //通过手机号查出userId再查询
            CommonResultEntity<Long> qcrs = userBaseInfoFacade.queryUserInfoByMobile(accountNo);
            // As in the rebate query, -1L stands in when the mobile number resolves to no user.
            reqParam.put("userId", qcrs.getBusinessObj() == null ? -1L : qcrs.getBusinessObj());
        }
        CommonResultEntity<PageBean> crs = advanceDetailFacade.queryAdvanceDetailByParamer(reqParam, pageParam);
        List<AdvanceDetail> recordList = null;
        if (crs.getBusinessObj() != null) {
            log.debug("queryAdvanceDetailByParamer response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    //用户id
                    CommonResultEntity<UserModel> ucrs = userBaseInfoFacade.getProfileUserInfoById(recordList.get(i).getUserId());
                    // Advance value, record value and cash fee are each divided by 100 and rounded
                    // to two decimals when non-null; for example a cash fee of 99 becomes 0.99.
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (recordList.get(i).getAdvanceValue() != null) {
                        double av = recordList.get(i).getAdvanceValue().doubleValue() / 100;
                        String avStr = df.format(av);
                        recordList.get(i).setAdvanceValue(new BigDecimal(avStr));
                    }
                    if (recordList.get(i).getRecordValue() != null) {
                        double rv = recordList.get(i).getRecordValue().doubleValue() / 100;
                        String rvStr = df.format(rv);
                        recordList.get(i).setRecordValue(new BigDecimal(rvStr));
                    }
                    if (recordList.get(i).getCashFee() != null) {
                        double cf = recordList.get(i).getCashFee().doubleValue() / 100;
                        String cfStr = df.format(cf);
                        recordList.get(i).setCashFee(new BigDecimal(cfStr));
                    }
                    if (ucrs.getBusinessObj() != null) {
                        recordList.get(i).setCreator(ucrs.getBusinessObj().getLogin());
                    } else {
                        recordList.get(i).setCreator("");
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        // The rows are read back from the page bean here rather than from recordList; when the
        // facade returned no business object, they come from the newly constructed PageBean.
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
        return resps;
    }

    /**
     * 预算余额查询
     */
    @RequestMapping(value = "/queryBudgetByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryBudgetByParamer(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                         @RequestParam(required = false) Integer budgetType,//预算类型
                                         @RequestParam(required = false) String startTime,//起始时间
                                         @RequestParam(required = false) String endTime,//截止时间
                                         @RequestParam(required = false) Long budgetNo,//预算编号
                                         @RequestParam(required = false) String orderNo,//订单号
                                         @RequestParam(required = false) String cardId,//卡券id
                                         @RequestParam(required = false) Integer state//状态
    ) throws ParseException {
        // Budget detail query; the card and state filters depend on the budget type, the other
        // filters apply to every type.
        Map<String, Object> reqParam = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        // budgetType is put into the map even when null, so the key is always present; the totals
        // query further down adds it only when it is set.
        reqParam.put("budgetType", budgetType);
        // Card and state filters only apply when the type is 2.
        if (budgetType != null && budgetType == 2) {
            if(cardId!=null&&!"".equals(cardId)&&!"true".equals(cardId)) {
                reqParam.put("cardId",cardId);
            }
            // A state of 6 (or none) means no state filter.
            if(state != null && state!=6){
                reqParam.put("state",state);
            }
        }
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            // Same day-inclusive upper bound as the other handlers: one day in milliseconds is
            // added to the end date's midnight.
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            reqParam.put("queryStartTime",stime);
            reqParam.put("queryEndTime", etime);
        }
        // Unlike the rebate query, an order number of "true" is not excluded here and is passed on
        // as given.
        if(orderNo!=null&&!"".equals(orderNo)){
            reqParam.put("orderNo",orderNo);
        }
        // budgetNo is bound as a Long, so non-numeric text fails parameter binding before the
        // handler runs.
        if(budgetNo !=null){
            reqParam.put("budgetNo",budgetNo);
        }
        CommonResultEntity<PageBean> crs = budgetDetailFacade.queryBudgetDetailByParamer(reqParam, pageParam);
        // The list starts out empty rather than null, so a missing business object gives an empty
        // list.
        List<BudgetDetail> recordList = new ArrayList<>();
        if (crs.getBusinessObj() != null) {
            log.debug("queryBudgetByParamer response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    // Only the record value is rescaled, e.g. 1999 becomes 19.99; budget detail
                    // rows get no user lookup.
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (recordList.get(i).getRecordValue() != null) {
                        double rv = recordList.get(i).getRecordValue().doubleValue() / 100;
                        String rvStr = df.format(rv);
                        recordList.get(i).setRecordValue(new BigDecimal(rvStr));
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        // Here recordList is returned; it is the facade's list when one came back, otherwise the
        // empty list created above.
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), recordList));
        return resps;
    }

    /**
     * 预算余额总表查询
     */
    @RequestMapping(value = "/queryBudgetTotalByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryBudgetTotalByParamer(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                              @RequestParam(required = false) String startTime,//起始时间
                                              @RequestParam(required = false) String endTime,//截止时间
                                              @RequestParam(required = false) Long budgetNo,//预算编号
                                              @RequestParam(required = false) Integer budgetType,//预算类型
                                              @RequestParam(required = false) String marketLimit//所属商户
    ) throws ParseException {
        Map<String, Object> reqParam = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        // budgetType is added only when given, so an absent type queries totals of all types.
        if (budgetType != null) {
            reqParam.put("budgetType",budgetType);
        }
        // A merchant value that is empty or the literal text "true" adds no merchant filter.
        if(marketLimit!=null&&!"".equals(marketLimit)&&!marketLimit.equals("true")){
            reqParam.put("marketLimit",marketLimit);
        }
        if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date stime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            Date etime = new Date(endtime.getTime() + 24 * 60 * 60 * 1000);
            reqParam.put("queryStartTime",stime);
            reqParam.put("queryEndTime", etime);
        }
        if(budgetNo !=null){
            reqParam.put("budgetNo",budgetNo);
        }

        // The totals facade takes the filter map and the page settings as separate arguments, like
        // the detail query.
        CommonResultEntity<PageBean> crs = budgetTotalFacade.queryBudgetTotalByParamer(reqParam, pageParam);
        List<BudgetTotal> recordList = new ArrayList<>();
        if (crs.getBusinessObj() != null) {
            log.debug("queryBudgetTotalByParamer response is:{} ,列表长度={}", crs.getMessage(), crs.getBusinessObj().getRecordList().size());
            recordList = crs.getBusinessObj().getRecordList();
            if (recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    // Budget total, budget balance and the third amount are each divided by 100
                    // and rounded to two decimals when non-null; for example 500000 becomes
                    // 5000.00.
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (recordList.get(i).getBudgetTotal() != null) {
                        double bt = recordList.get(i).getBudgetTotal().doubleValue() / 100;
                        String btStr = df.format(bt);
                        recordList.get(i).setBudgetTotal(new BigDecimal(btStr));
                    }
                    if (recordList.get(i).getBudgetBa() != null) {
                        double bb = recordList.get(i).getBudgetBa().doubleValue() / 100;
                        String bbStr = df.format(bb);
                        recordList.get(i).setBudgetBa(new BigDecimal(bbStr));
                    }
                    if (recordList.get(i).getBudgetFr() != null) {
                        double bf = recordList.get(i).getBudgetFr().doubleValue() / 100;
                        String bfStr = df.format(bf);
                        recordList.get(i).setBudgetFr(new BigDecimal(bfStr));
                    }
                }
            }
        }
        PageBean pageBean = crs.getBusinessObj() == null ? new PageBean() : crs.getBusinessObj();
        Response resps = new Response();
        // As in the advance query, the response reads the rows back from the page bean rather than
        // from recordList.
        resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
        return resps;
    }

    /**
     * 卡券使用表查询
     */
    @RequestMapping(value = "/queryOrderCouponList", method = RequestMethod.GET)
    @ResponseBody
    public Response queryOrderCouponList(@RequestParam("pageNo") Integer pageNo) {
        // pageNo is required here and has no default, so a request without it fails parameter
        // binding. No filters are sent; the coupon facade pages by number and size itself.
        Paging<GomeUserCouponRelationVo> page = gomeCouponInfoFacade.queryUserCouponList(pageNo,NumPerPage);
        Response resps = new Response();
        // The facade's total and rows are copied into a fresh Paging for the response.
        resps.setResult(new Paging(page.getTotal(), page.getData()));
        return resps;
    }

    /**
     * 卡券使用表查询2.0
     */
    @RequestMapping(value = "/queryCouponDetailByParamer", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Response queryCouponDetailByParamerNew(@RequestParam(required = false, defaultValue = "1") int pageNo,
                                                  @RequestParam(required = false) String userInfo,//账户信息：账户ID
                                                  @RequestParam(required = false) String startTime,//起始时间
                                                  @RequestParam(required = false) String endTime,//截止时间
                                                  @RequestParam(required = false) String accountNo,//创建人ID
                                                  @RequestParam(required = false) String orderNo,//订单号
                                                  @RequestParam(required = false) String couponEcpId,//券ecp号
                                                  @RequestParam(required = false) Integer couponType//券类型
    ) throws ParseException {
        Map<String, Object> reqParam = new HashMap<>();
        //分页信息
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        // Request names map onto different facade keys: orderNo becomes orderId, couponEcpId
        // becomes couponBatchSn, couponType becomes batchType and accountNo becomes creatorId.
        // String values that are empty or the literal text "true" are skipped.
        if(orderNo!=null&&!"".equals(orderNo)&&!orderNo.equals("true")){
            reqParam.put("orderId",orderNo);
        }
        if(couponEcpId!=null&&!"".equals(couponEcpId)&&!couponEcpId.equals("true")){
            reqParam.put("couponBatchSn",couponEcpId);
        }
        // A coupon type of 0, like a missing one, means no type filter.
        if(couponType!=null&&couponType!=0){
            reqParam.put("batchType",couponType);
        }
        // Times stay strings widened to whole days: start gets " 00:00:00" and end " 23:59:59", so
        // equal start and end dates cover that full day. Nothing is parsed here, so malformed
        // dates reach the facade unchanged and no ParseException arises in this handler.
        if(startTime!=null&&!"".equals(startTime)&&endTime!=null&&!"".equals(endTime)){
            reqParam.put("startTime",startTime+" 00:00:00");
            reqParam.put("endTime",endTime+" 23:59:59");
        }
        if(userInfo!=null&&!"".equals(userInfo)){
            reqParam.put("userId",userInfo);
        }
        // Unlike the rebate and advance queries, the account ID and the creator ID are independent
        // filters and may both apply at once.
        if(accountNo!=null&&!"".equals(accountNo)&&!accountNo.equals("true")){
            reqParam.put("creatorId",accountNo);
        }
        // This call takes the page number and size directly and does not use the PageParam set
        // just above.
        Paging<GomeUserCouponRelationVo> page = gomeCouponInfoFacade.queryCouponDetailList(pageNo,NumPerPage,reqParam);

        // The total and data are copied into a new Paging, as in the other coupon query.
        Response resps = new Response();
        resps.setResult(new Paging(page.getTotal(), page.getData()));
        return resps;
    }


}
