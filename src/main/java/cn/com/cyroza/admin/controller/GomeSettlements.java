/*
 * Serves admin-only settlement endpoints under /api/admin/settlement: paged contract and
 * contract-info lookups, rate and category queries, deduction reasons, tax-point
 * create/update/delete, coupon invoice status updates, record repairs, and manual daily summary
 * generation. Every public handler first calls checkAdmin, which throws a 401
 * JsonResponseException unless the current user is an admin or operator, then delegates to one
 * injected service or facade. A failed service Response becomes a JsonResponseException, mostly
 * with code 500, and a facade result with a non-zero code is rethrown with the facade message.
 * Each manual summary endpoint runs three steps in order: look for existing summaries for the day,
 * generate them, then request vouchers for the same window.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.pay.util.PayChannelEnum;
import cn.com.cyroza.settlement.enums.AbnormalType;
import cn.com.cyroza.settlement.enums.SapBusinessType;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentSummary;
import cn.com.cyroza.settlement.model.GomeSettlementVerifiedSumDaily;
import cn.com.cyroza.settlement.model.GomeTax;
import cn.com.cyroza.settlement.model.ReasonInfo;
import cn.com.cyroza.settlement.model.SellerContract;
import cn.com.cyroza.settlement.service.GomeSapJobService;
import cn.com.cyroza.settlement.service.GomeSettlementJobService;
import cn.com.cyroza.settlement.service.GomeSettlementReadService;
import cn.com.cyroza.settlement.service.GomeSettlementWriteService;
import cn.com.cyroza.shop.model.CtgyQualificationEntity;
import cn.com.cyroza.shop.model.ShopMappingEntity;
import cn.com.cyroza.shop.service.XpopAccountFacade;
import cn.com.cyroza.shop.service.XpopExternalFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/settlement")
public class GomeSettlements {

    private static final Logger log = LoggerFactory.getLogger(GomeSettlements.class);

    @Autowired
    private GomeSettlementReadService gomeSettlementReadService;

    @Autowired
    private GomeSettlementWriteService gomeSettlementWriteService;

    @Autowired
    private GomeSettlementJobService gomeSettlementJobService;

    @Autowired
    private ShopReadService shopReadService;

    @Autowired
    private XpopAccountFacade xpopAccountFacade;

    @Autowired
    private CategoryReadService categoryReadService;

    @Autowired
    private XpopExternalFacade xpopExternalFacade;

    @Autowired
    private GomeSapJobService gomeSapJobService;

    /**
     * 分页查找合作商合同，非正式合同不会出现在这里
     *
     * @param sellerId 商家id
     * @param sellerName 商家名称
     * @param contractCode 合同code
     * @param startAt 合同开始时间
     * @param endAt 合同关闭时间
     * @param pageNo 页码
     * @param size 页数
     * @return 合同页
     */
    @RequestMapping(value = "seller_contract/paging", method = RequestMethod.GET)
    @ResponseBody
    public Paging<SellerContract> pagingSellerContracts(@RequestParam(value = "sellerId", required = false) Long sellerId,
                                                        @RequestParam(value = "sellerName", required = false) String sellerName,
                                                        @RequestParam(value = "contractCode", required = false) String contractCode,
                                                        @RequestParam(value = "startAt", required = false) String startAt,
                                                        @RequestParam(value = "endAt", required = false) String endAt,
                                                        @RequestParam(value = "pageNo", required = false) Integer pageNo,
                                                        @RequestParam(value = "size", required = false) Integer size
    ) {
        // The admin check comes before the criteria are built, so an unauthorised caller gets a
        // 401 before any service is reached.
        checkAdmin();
        Map<String, Object> criteria = Maps.newHashMap();
        // Omitted parameters go into the criteria map as null entries. pageNo and size pass
        // through unchanged, so defaulting them is left to the read service.
        criteria.put("sellerId", sellerId);
        criteria.put("sellerName", sellerName);
        criteria.put("contractCode", contractCode);
        criteria.put("startAt", startAt);
        criteria.put("endAt", endAt);
        Response<Paging<SellerContract>> pagingRes = gomeSettlementReadService.pagingSellerContracts(pageNo, size, criteria);
        if (!pagingRes.isSuccess()) {
            // Only the error message is passed here, with no explicit status code, unlike most
            // handlers below that pass 500.
            throw new JsonResponseException(pagingRes.getError());
        }
        return pagingRes.getResult();
    }



    /*
    *xpc 商家入驻对应模块
    */
   @RequestMapping(value = "seller_contract_info/paging", method = RequestMethod.GET)
   @ResponseBody public PageBean querySellerContractInfo(
       @RequestParam(value = "sellerId", required = false) Long sellerId,
       @RequestParam(value = "contractId", required = false) Long contractId,
       @RequestParam(value = "startAt", required = false) String startAt,
       @RequestParam(value = "endAt", required = false) String endAt,
       @RequestParam(value = "pageNo", required = false) Integer pageNo,
       @RequestParam(value = "size", required = false) Integer size) {
       checkAdmin();
       // Defaults to page 1 with 20 rows when omitted; for example, a request with neither
       // parameter builds PageParam(1, 20).
       pageNo = MoreObjects.firstNonNull(pageNo, 1);
       size = MoreObjects.firstNonNull(size, 20);
       PageParam pageParam= new PageParam(pageNo,size);
     CommonResultEntity<PageBean> resultEntity  =
           xpopAccountFacade.queryAccountInfo(pageParam,sellerId, contractId, startAt, endAt);
       // The facade result is logged before it is checked, so failed calls are recorded too.
       log.info("调用商家入驻模块获取合同信息 where seller id: {}, result code: {},message: {}", sellerId,
           resultEntity.getCode(), resultEntity.getMessage());
       // For facade results, code 0 means success; any other code throws with the facade message
       // after a fixed prefix.
       if (resultEntity.getCode() != 0) {
           throw new JsonResponseException("失败!" + resultEntity.getMessage());
       }
       return resultEntity.getBusinessObj();

   }
     @RequestMapping(value = "protocol_no", method = RequestMethod.GET)
     @ResponseBody public  List<CtgyQualificationEntity> queryProtocolNo(
     @RequestParam(value = "contractNo" ) Long  contractNo,
     @RequestParam(value = "threelevelCategoryNo",required = false) String  threelevelCategoryNo) {
     checkAdmin();
     // contractNo is required, and the second argument is always passed as null, so the lookup is
     // narrowed only by contract and the optional three-level category number.
     CommonResultEntity<List<CtgyQualificationEntity>> resultEntity  = xpopAccountFacade.queryProtocolNo(contractNo,null, threelevelCategoryNo);
     log.info("调用商家入驻模块获取费率信息 where contract id: {}, twolevelCategoryNo: {} result code: {},message: {}",contractNo,threelevelCategoryNo,
     resultEntity.getCode(), resultEntity.getMessage());
     if (resultEntity.getCode() != 0){
         throw new JsonResponseException("查询失败！" +resultEntity.getMessage());
     }
     return resultEntity.getBusinessObj();
     }
     
    /**
     * 获取扣款原因
     *
     * @return 扣款原因列表
     */
    @RequestMapping(value = "reason_infos", method = RequestMethod.GET)
    @ResponseBody
    public List<ReasonInfo> queryResasonInfo() {
        checkAdmin();
        Response<List<ReasonInfo>> infoRes = gomeSettlementReadService.findReasonInfos();
        if (!infoRes.isSuccess()) {
            // Failure is reported as a 500 carrying the service's error text.
            throw new JsonResponseException(500, infoRes.getError());
        }
        return infoRes.getResult();
    }

    /**
     * 异常业务数据修复
     *
     * @param abnormalType 异常业务类型
     * @param orderId orderId
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "repair_abnormal_track", method = RequestMethod.GET)
    public Boolean repairAbnormalTrack(@RequestParam("abnormalType") Integer abnormalType,
                                       @RequestParam("orderId") Long orderId) {
        checkAdmin();
        Response<Boolean> response = new Response<Boolean>();

        // AbnormalType.form turns the integer into an enum constant. The SETTLE branch replaces
        // the local response with the job service's result, and the default branch marks it failed
        // with abnormal.type.not.exist.
        switch (AbnormalType.form(abnormalType)) {
            case SETTLE:
                response = gomeSettlementJobService.repairAbnormalSettlement(orderId);
                break;
            case CHANNEL_SUM_DAILY:
              //todo channel sum
                break;
            case CHANNEL_SUM_DETAIL:

                break;
            default:
                response.setError("abnormal.type.not.exist");
                break;
        }

        // The outcome comes back as a plain boolean, so a failure here is false rather than an
        // exception as in the other write endpoints.
        return response.isSuccess();
    }

    /**
     * 修改批次 coupon invoice status
     *
     * @param batchNos 批次号列表
     * @return 更新结果
     */
    @ResponseBody
    @RequestMapping(value = "update_coupon_invoice_status", method = RequestMethod.POST)
    public boolean updateCouponInvoiceStatus(@RequestParam("batchNos[]") List<String> batchNos) {
        checkAdmin();
        // Duplicate batch numbers are dropped before the write, keeping first-occurrence order;
        // for example, [B1, B2, B1] is sent as [B1, B2].
        Response<Boolean> response = gomeSettlementWriteService.updateCouponInvoiceStatus(dereplication(batchNos));

        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }

        // Failures have already thrown above, so this line only ever returns true.
        return response.isSuccess();
    }

    /**
     * 创建gome 税点
     *
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "create_gome_tax", method = RequestMethod.POST)
    public boolean createGomeTax(GomeTax tax) {
        checkAdmin();
        // With no @RequestBody, Spring binds the GomeTax fields from request parameters by name;
        // creation, update and deletion all rely on the write service's Response for success.
        Response<Boolean> response = gomeSettlementWriteService.createGomeTax(tax);

        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }

        return response.isSuccess();
    }

    /**
     * 更新gome 税点
     *
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "update_gome_tax", method = RequestMethod.POST)
    public boolean updateGomeTax(GomeTax tax) {
        checkAdmin();
        Response<Boolean> response = gomeSettlementWriteService.updateGomeTax(tax);

        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }

        return response.isSuccess();
    }

    /**
     * 删除gome 税点
     *
     * @param id id
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "delete_gome_tax", method = RequestMethod.POST)
    public boolean deleteGomeTax(@RequestParam("id") Long id) {
        checkAdmin();
        Response<Boolean> response = gomeSettlementWriteService.deleteGomeTax(id);

        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }

        return response.isSuccess();
    }

    /**
     * 手动生成 gome settlement payment summary
     *
     * @param channel 渠道
     * @param summariedDate 生成日期
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "manaul-generate-payment-summary", method = RequestMethod.POST)
    public Map<String, Object> manaulGeneratePaymentSummary(@RequestParam("channel") String channel,
                                                            @RequestParam("summariedDate") String summariedDate) {
        checkAdmin();
        Map<String, Object> map = Maps.newHashMap();

        // summariedDate is parsed by Joda's ISO parser in the default time zone. Any time part is
        // then discarded, so the window is always one whole day from midnight to the next
        // midnight.
        DateTime summariedAt = new DateTime(summariedDate);
        DateTime startAt = summariedAt.withTimeAtStartOfDay();
        DateTime endAt = startAt.plusDays(1);

        // The existence check uses date-only strings for the same one-day window, filtered only by
        // channel.
        Response<Paging<GomeSettlementPaymentSummary>> pagingResponse = gomeSettlementReadService
                .pagingPaymentSummary(null, null, null, channel,  startAt.toString("yyyy-MM-dd"),  endAt.toString("yyyy-MM-dd"));

        if (!pagingResponse.isSuccess()) {
            throw new JsonResponseException(500, pagingResponse.getError());
        }

        // If any summary already exists for this channel and day, the handler returns {exist:
        // true} at once, so a repeated request does not generate a second time.
        if (pagingResponse.getResult().getTotal() > 0) {
            map.put("exist", true);
            return map;
        }

        // Generation uses the same window as java.util.Date bounds and must succeed before
        // vouchers are requested.
        Response<Boolean> generateResponse = gomeSettlementJobService.generateGomeSettlementPaymentSummary(Lists.newArrayList(channel),
                startAt.toDate(), endAt.toDate());

        if (!generateResponse.isSuccess()) {
            throw new JsonResponseException(500, generateResponse.getError());
        }

        // The voucher request carries only the business type and the day window, not the channel.
        Response<Boolean> sendResponse = gomeSapJobService.manualGenerateVoucher(
                SapBusinessType.RECEIVE_PAYMENT_SUMMED.value(), startAt.toDate(),
                endAt.toDate());

        if (!sendResponse.isSuccess()) {
            throw new JsonResponseException(500, sendResponse.getError());
        }

        // The returned map holds either exist or success, never both.
        map.put("success", true);

        return map;
    }

    /**
     * 手动生成 gome settlement verify summary
     *
     * @param channel 渠道
     * @param summariedDate 生成日期
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "manaul-generate-verify-summary", method = RequestMethod.POST)
    public Map<String, Object> manaulGenerateVerifySummary(@RequestParam("channel") String channel,
                                                            @RequestParam("summariedDate") String summariedDate) {

        checkAdmin();
        Map<String, Object> map = Maps.newHashMap();

        DateTime summariedAt = new DateTime(summariedDate);
        DateTime startAt = summariedAt.withTimeAtStartOfDay();
        // The window is built exactly as in the payment summary endpoint, from midnight to the
        // following midnight.
        DateTime endAt = startAt.plusDays(1);;

        // Unlike the payment summary check, the bounds here are formatted with the time down to
        // milliseconds, and channel is the third filter argument rather than the fourth.
        Response<Paging<GomeSettlementVerifiedSumDaily>> pagingResponse = gomeSettlementReadService
                .pagingVerifySummary(null, null, channel, null, startAt.toString("yyyy-MM-dd HH:mm:ss.SSS"), endAt.toString("yyyy-MM-dd HH:mm:ss.SSS"));

        if (!pagingResponse.isSuccess()) {
            throw new JsonResponseException(500, pagingResponse.getError());
        }

        if (pagingResponse.getResult().getTotal() > 0) {
            map.put("exist", true);
            return map;
        }

        Response<Boolean> generateResponse = gomeSettlementJobService.generateSettlementVerifiedSum(Lists.newArrayList(channel),
                startAt.toDate(), endAt.toDate());

        if (!generateResponse.isSuccess()) {
            throw new JsonResponseException(500, generateResponse.getError());
        }

        // Same step as for payment summaries, but with the RECEIVE_PAYMENT_VERIFIED business type.
        Response<Boolean> sendResponse = gomeSapJobService.manualGenerateVoucher(
                SapBusinessType.RECEIVE_PAYMENT_VERIFIED.value(), startAt.toDate(),
                endAt.toDate());

        if (!sendResponse.isSuccess()) {
            throw new JsonResponseException(500, sendResponse.getError());
        }

        map.put("success", true);

        return map;
    }

    /**
     * 修复 gome settlement payment detail
     *
     * @param id 待修复的 detail id
     * @return true or false
     */
    @ResponseBody
    @RequestMapping(value = "repair_payment_detail", method = RequestMethod.POST)
    public boolean repairPaymentDetail(@RequestParam("id") Long id) {
        checkAdmin();
        // Repairs a single payment detail by its id; a failed Response becomes a 500, and success
        // returns true.
        Response<Boolean> response = gomeSettlementJobService.repairGomeSettlementPaymentDetailById(id);

        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }

        return response.isSuccess();
    }

    /**
     * 查询商品的一级类目
     *
     * @param itemId 商品id
     * @return 一级类目列表
     */
    @RequestMapping(value = "category_info", method = RequestMethod.GET)
    @ResponseBody
    public Collection<BackCategory> queryCategoryInfo(@RequestParam("itemId") Long itemId) {
        checkAdmin();
        // Fetches the item's back-category path, which the code below narrows to level-1 entries.
        Response<List<BackCategory>> infoRes = categoryReadService.findBcPathByItemId(itemId);
        if (!infoRes.isSuccess()) {
            throw new JsonResponseException(500, infoRes.getError());
        }

        Predicate<BackCategory> firstLevel = new Predicate<BackCategory>() {
            @Override
            public boolean apply(@Nullable BackCategory input) {
                // Calls equals on the Integer level, so every category in the result must have a
                // non-null level.
                if (input.getLevel().equals(1)) {
                    return true;
                }
                return false;
            }
        };
        // Collections2.filter returns a live filtered view over the service's list, not a copy;
        // @ResponseBody serialises it as it stands.
        return Collections2.filter(infoRes.getResult(), firstLevel);
    }


     @RequestMapping(value = "mapping_info", method = RequestMethod.GET)
     @ResponseBody public ShopMappingEntity queryMappingInfo(
         @RequestParam(value = "sellerId", required = false) Long sellerId,
         @RequestParam(value = "sellerCode", required = false) String sellerCode,
         @RequestParam(value = "shopId", required = false) Long shopId){
         checkAdmin();
         // All three request parameters are optional, and the facade takes them in the order
         // sellerCode, sellerId, shopId, which differs from the request's order.
         CommonResultEntity<ShopMappingEntity> entity = xpopExternalFacade.queryShopMapping(sellerCode,sellerId,shopId);
         log.info("query mapping info where sellerId:{},sellerCode:{},shopId:{} result code: {},message: {}",sellerId,
                 sellerCode,shopId,entity.getCode(), entity.getMessage());
         // As with the other facade calls, any non-zero code throws with the facade message.
         if ( entity.getCode() != 0){
             throw new JsonResponseException("查询失败！" + entity.getMessage());
          }
         return entity.getBusinessObj();
 }

    /**
     * 验证渠道(判断是否为支付宝)
     *
     * @param channel 渠道
     */
    private String getInnerChannel(String channel) {
        // Maps a payment channel to one of two inner channel names. The four listed values give
        // "alipay" and any other value gives "wechatpay"; channel must be non-null because equals
        // is called on it.
        return channel.equals(PayChannelEnum.ALIPAY_WAP.value) ||
                channel.equals(PayChannelEnum.ALIPAY_SDK.value) ||
                channel.equals("alipay") ||
                channel.equals("wapalipay") ? "alipay" : "wechatpay";
    }

    private BaseUser checkAdmin() {
        // A null user means no one is logged in, and that case fails the same way as a non-admin
        // user.
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (baseUser == null || !isAdminOrOperator(baseUser.getType())) {
            log.error("user not login or not admin/operator");
            throw new JsonResponseException(401, "authorize.fail");
        }

        return baseUser;
    }

    private boolean isAdminOrOperator(@Nullable Integer type) {
        // Only ADMIN and OPERATOR pass; any other type returned by fromNumber is rejected.
        User.TYPE userType = User.TYPE.fromNumber(type);
        return userType == User.TYPE.ADMIN || userType == User.TYPE.OPERATOR;
    }


    private List<String> dereplication(List<String> sources) {
        // Keeps the first occurrence of each value in input order, using List.contains, so the
        // cost grows with the square of the list size.
        List<String> result = Lists.newArrayList();
        for (String source : sources) {
            if (!result.contains(source)) {
                result.add(source);
            }
        }

        return result;
    }

}
