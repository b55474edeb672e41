/*
 * Serves admin HTTP endpoints over settlement data: regenerating settlements for one order or a
 * date range, marking shop and agent daily totals as paid, flagging settlements after after-sales,
 * listing commission details, and exporting three kinds of records as .xls downloads. Each
 * endpoint calls read or write services that return a Response wrapper, and turns a failed
 * Response into a JsonResponseException carrying the service's error. The three exports share one
 * shape. Each checks that the caller is an admin, then fetches every matching row page by page
 * through a private helper that appends to a shared list and reports whether another page is
 * needed. It then asks the read service to build a Workbook from the full list and streams it as
 * an attachment.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.Arguments;
import io.terminus.common.utils.BeanMapper;
import io.terminus.common.utils.Splitters;
import io.terminus.ecp.admin.jobs.SettlementInvoker;
import io.terminus.ecp.pay.model.TradePay;
import io.terminus.ecp.pay.service.PayReadService;
import io.terminus.ecp.settlement.model.AgentSettlementSumOfDaily;
import io.terminus.ecp.settlement.model.CommissionDetail;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.model.SettlementSumOfShopDaily;
import io.terminus.ecp.settlement.service.SettlementAgentReadService;
import io.terminus.ecp.settlement.service.SettlementReadService;
import io.terminus.ecp.settlement.service.SettlementWriteService;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Relative mappings below, such as "shopSum/{id}", resolve under this /api/admin/settlement
 * prefix.
 */
@Controller
@RequestMapping("/api/admin/settlement")
public class Settlements {

    private static final Logger log = LoggerFactory.getLogger(Settlements.class);

    @Autowired
    private OrderReadService orderReadService;

    @Autowired
    private SettlementReadService settlementReadService;

    @Autowired
    private SettlementWriteService settlementWriteService;

    @Autowired
    private PayReadService payReadService;

    @Autowired
    private SettlementAgentReadService settlementAgentReadService;

    @Autowired
    private SettlementInvoker settlementInvoker;

    /**
     * Used only by handedGenerate; an input not matching yyyy-MM-dd makes parseDateTime throw
     * IllegalArgumentException, which this class does not catch.
     */
    private static final DateTimeFormatter DFT = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Page size for the export loops; a page coming back with exactly this many rows makes the
     * loop ask for the next page.
     */
    static final Integer BATCH_SIZE = 100;

    /**
     * Generates the settlement for one order from its order track and the trade payment found by
     * the track's system number, then marks the order as handled; answers true only if every step
     * inside the try completes.
     */
    @RequestMapping(value = "/{orderId}", method = RequestMethod.GET)
    @ResponseBody
    public boolean handelTrack(@PathVariable Long orderId) {
        // This lookup sits outside the try below, so a failure here reaches the caller as an error
        // response rather than as false.
        Response<OrderTrack> orderTrackResponse = orderReadService.findOrderTrackByOrderId(orderId);
        if (!orderTrackResponse.isSuccess()) {
            throw new JsonResponseException(orderTrackResponse.getError());
        }

        OrderTrack orderTrack = orderTrackResponse.getResult();

        // Every exception thrown in this block, including the JsonResponseExceptions raised on
        // purpose below, is caught and logged, so a missing system number, a failed payment lookup
        // or a failed setIsHandle all end as a plain false.
        try {
            if (Strings.isNullOrEmpty(orderTrack.getSystemNo())) {
                log.warn("load order pay fail because trade no is null track(id={})", orderTrack.getId());
                // The empty message is never seen by the client because the catch below turns this
                // into false.
                throw new JsonResponseException("");
            }

            Response<TradePay> tradePayRes = payReadService.findTradePayBySystemNo(orderTrack.getSystemNo());
            if (!tradePayRes.isSuccess()) {
                log.warn("load order pay by trade no ={} fail", orderTrack.getTradeNo());
                throw new JsonResponseException(tradePayRes.getError());
            }
            TradePay tradePay = tradePayRes.getResult();

            // generateSettlement takes the track and payment types from the other package, so both
            // loaded objects are copied into instances of those types before the call.
            cn.com.cyroza.settlement.model.OrderTrack orderTrack_s = new cn.com.cyroza.settlement.model.OrderTrack();
            BeanMapper.copy(orderTrack, orderTrack_s);
            cn.com.cyroza.settlement.model.TradePay tradePay_s = new cn.com.cyroza.settlement.model.TradePay();
            BeanMapper.copy(tradePay, tradePay_s);

            // Generation runs before the handled flag is set, so an exception thrown here leaves
            // the order unmarked.
            settlementWriteService.generateSettlement(orderTrack.getOrderId(), orderTrack_s, tradePay_s);
            Response<Boolean> isHandleRes = settlementWriteService.setIsHandle(orderTrack.getOrderId());
            if (!isHandleRes.isSuccess()) {
                throw new JsonResponseException(isHandleRes.getError());
            }
        } catch (IllegalStateException e) {
            log.error("fail to generate settlements fail error:{}", e.getMessage());
            return Boolean.FALSE;
        } catch (Exception e) {
            log.error("fail to generate settlements fail cause:{}", Throwables.getStackTraceAsString(e));
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }


    /**
     * 确认商家结算总计打款成功
     */
    @RequestMapping(value = "shopSum/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public boolean confirmPay(@PathVariable Long id) {
        // The loaded record is not used; the load only has to succeed, and a failed load stops the
        // request before confirmPay writes anything.
        Response<SettlementSumOfShopDaily> shopDailyResponse = settlementReadService.loadSettlementSumOfShopDaily(id);
        if (!shopDailyResponse.isSuccess()) {
            throw new JsonResponseException(shopDailyResponse.getError());
        }

        Response<Boolean> updateRes = settlementWriteService.confirmPay(id);
        if (!updateRes.isSuccess()) {
            throw new JsonResponseException(updateRes.getError());
        }

        return Boolean.TRUE;
    }

    /**
     * 校验起止日期格式, 并重新生成该区间的结算信息
     */
    @RequestMapping(value = "/generate", method = RequestMethod.GET)
    @ResponseBody
    public boolean handedGenerate(@RequestParam("startAt") String startAt,
                                  @RequestParam("endAt") String endAt) {

        // Both strings are parsed with no zone in the pattern, so each becomes midnight in the JVM
        // default zone; the method answers true whenever the invoker returns without throwing.
        settlementInvoker.handedGenerateSettlement(DFT.parseDateTime(startAt).toDate(), DFT.parseDateTime(endAt).toDate());

        return Boolean.TRUE;
    }

    /**
     * 售后成功后设置结算单状态
     */
    @RequestMapping(value = "after_sales", method = RequestMethod.PUT)
    @ResponseBody
    public boolean setIsDeducted(@RequestParam("ids") String ids,
                                 @RequestParam("description") String description) {
        // The comma-separated ids become a list of Long ids, and all of them go to a single
        // setIsDeducted call sharing the same description.
        List<Long> idLists = Splitters.splitToLong(ids, Splitters.COMMA);

        Response<Boolean> updateRes = settlementWriteService.setIsDeducted(idLists, description);
        if (!updateRes.isSuccess()) {
            throw new JsonResponseException(updateRes.getError());
        }

        return Boolean.TRUE;
    }

    /**
     * Marks one agent daily total as paid, using the same load-then-confirm order as confirmPay so
     * that an id that cannot be loaded is rejected before the write.
     */
    @RequestMapping(value = "pay_agent/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public boolean agentPay(@PathVariable Long id) {
        Response<AgentSettlementSumOfDaily> agentDailyResponse = settlementAgentReadService.loadAgentSettlementSumOfDailyById(id);
        if (!agentDailyResponse.isSuccess()) {
            throw new JsonResponseException(agentDailyResponse.getError());
        }

        Response<Boolean> updateRes = settlementWriteService.confirmAgentPay(id);
        if (!updateRes.isSuccess()) {
            throw new JsonResponseException(updateRes.getError());
        }

        return Boolean.TRUE;
    }

    /**
     * 结算总计导出
     */
    @RequestMapping(value = "/seller_daily/export", method = RequestMethod.GET)
    @ResponseBody
    public void export(@RequestParam(value = "sellerName", required = false) String sellerName,
                       @RequestParam(value = "payed", required = false) Boolean payed,
                       @RequestParam(value = "startAt", required = false) String startAt,
                       @RequestParam(value = "endAt", required = false) String endAt,
                       HttpServletResponse response) {
        // Only users whose type equals the ADMIN number pass; anyone else gets authorize.fail
        // before any query runs.
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (!Arguments.equalWith(baseUser.getType(), User.TYPE.ADMIN.toNumber())) {
            log.error("user({}) no right", baseUser);
            throw new JsonResponseException("authorize.fail");
        }

        List<SettlementSumOfShopDaily> shopDailies = Lists.newArrayList();

        // With 230 matching rows, pages 1 and 2 return 100 each and keep the loop going, page 3
        // returns 30 and stops it, leaving 230 rows in the list; with exactly 200 rows a third,
        // empty page is fetched before the loop stops.
        int pageNo = 1;
        Boolean next = getshopDailies(payed, sellerName, startAt, endAt, pageNo, BATCH_SIZE, shopDailies);
        while (next) {
            pageNo++;
            next = getshopDailies(payed, sellerName, startAt, endAt, pageNo, BATCH_SIZE, shopDailies);
        }

        // The whole result set is held in memory and handed over in one call, so the workbook
        // reflects every page fetched above.
        Response<Workbook> workbookResponse = settlementReadService.exportShopDailySettlement(shopDailies);
        if (!workbookResponse.isSuccess()) {
            throw new JsonResponseException(workbookResponse.getError());
        }
        Workbook wb = workbookResponse.getResult();

        try {
            // The name is URL-encoded as UTF-8 so its non-ASCII characters fit in the
            // Content-Disposition header.
            String xlsFileName = URLEncoder.encode("商家日汇总", "UTF-8") + ".xls";
            response.setContentType("application/x-download");
            String headerKey = "Content-Disposition";
            String headerValue = String.format("attachment; filename=\"%s\"", xlsFileName);
            response.setHeader(headerKey, headerValue);
            // Any failure while setting headers or writing the workbook is reported as
            // export.shop.daily.settlement.fail.
            wb.write(response.getOutputStream());
        } catch (Exception e) {
            throw new JsonResponseException("export.shop.daily.settlement.fail");
        }
    }

    /**
     * Fetches page pageNo of shop daily totals, appends it to shopDailies, and returns true only
     * when the page was full. The first two filter arguments are passed as null, and only seller
     * name, paid flag and date bounds narrow the query.
     */
    private Boolean getshopDailies(Boolean payed, String sellerName, String startAt, String endAt,
            Integer pageNo, Integer pageSize, List<SettlementSumOfShopDaily> shopDailies) {
        Response<Paging<SettlementSumOfShopDaily>> pagingRes = settlementReadService.pagingSettlementSumOfShopDailys(null, null, sellerName,
                payed, startAt, endAt, pageNo, pageSize);

        Paging<SettlementSumOfShopDaily> paging = pagingRes.getResult();
        List<SettlementSumOfShopDaily> dailies = paging.getData();
        shopDailies.addAll(dailies);
        // The literal is a long, so the comparison matches a zero total held as a Long; an empty
        // page also ends the loop even if the total is non-zero.
        if (paging.getTotal().equals(0l) || CollectionUtils.isEmpty(dailies)) {
            return Boolean.FALSE;
        } else {
            int current = dailies.size();
            // A short page means the last page was reached; for example, 40 rows against a page
            // size of 100 returns false.
            return (current == pageSize) ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    /**
     * Resolves the order id to its order track, then looks up commission details by that track's
     * system number.
     */
    @RequestMapping(value = "commission_details", method = RequestMethod.GET)
    @ResponseBody
    public List<CommissionDetail> findCommissionDetails(@RequestParam("orderId") Long orderId) {
        Response<OrderTrack> orderTrackRes = orderReadService.findOrderTrackByOrderId(orderId);
        if (!orderTrackRes.isSuccess()) {
            throw new JsonResponseException(orderTrackRes.getError());
        }

        Response<List<CommissionDetail>> cdRes = settlementReadService.findCommssionDetailBySystemNo(orderTrackRes.getResult().getSystemNo());
        if (!cdRes.isSuccess()) {
            throw new JsonResponseException(cdRes.getError());
        }

        return cdRes.getResult();
    }

    /**
     * 结算日志导出
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET)
    @ResponseBody
    public void exportSettlement(@RequestParam(value = "sellerName", required = false) String sellerName,
                       @RequestParam(value = "orderId", required = false) Long orderId,
                       @RequestParam(value = "orderStatus", required = false) Integer orderStatus,
                       @RequestParam(value = "startAt", required = false) String startAt,
                       @RequestParam(value = "endAt", required = false) String endAt,
                       HttpServletResponse response) {
        // Same admin gate as the shop daily export; the check happens before any settlement rows
        // are read.
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (!Arguments.equalWith(baseUser.getType(), User.TYPE.ADMIN.toNumber())) {
            log.error("user({}) no right", baseUser);
            throw new JsonResponseException("authorize.fail");
        }

        List<Settlement> settlements = Lists.newArrayList();

        // Pages through all matching settlements exactly as in export, so the list holds every row
        // when the loop ends.
        int pageNo = 1;
        Boolean next = getSettlements(orderId, orderStatus, sellerName, startAt, endAt, pageNo, BATCH_SIZE, settlements);
        while (next) {
            pageNo++;
            next = getSettlements(orderId, orderStatus, sellerName, startAt, endAt, pageNo, BATCH_SIZE, settlements);
        }

        // The read service turns the accumulated settlements into the workbook; a failed Response
        // aborts the download with the service's error.
        Response<Workbook> workbookResponse = settlementReadService.exportSettlement(settlements);
        if (!workbookResponse.isSuccess()) {
            throw new JsonResponseException(workbookResponse.getError());
        }
        Workbook wb = workbookResponse.getResult();

        try {
            String xlsFileName = URLEncoder.encode("结算账务记录", "UTF-8") + ".xls";
            response.setContentType("application/x-download");
            String headerKey = "Content-Disposition";
            String headerValue = String.format("attachment; filename=\"%s\"", xlsFileName);
            response.setHeader(headerKey, headerValue);
            // Any exception while writing is rethrown as export.settlement.fail.
            wb.write(response.getOutputStream());
        } catch (Exception e) {
            throw new JsonResponseException("export.settlement.fail");
        }
    }

    /**
     * Appends one page of settlements to the shared list and returns true only for a full page.
     * orderId, sellerName, orderStatus and the date strings are passed through as given, nulls
     * included, with null in the remaining filter positions.
     */
    private Boolean getSettlements(Long orderId, Integer orderStatus, String sellerName, String startAt, String endAt,
                                   Integer pageNo, Integer pageSize, List<Settlement> settlements) {
        Response<Paging<Settlement>> pagingRes = settlementReadService.pagingSettlements(null, null, orderId, null,
                sellerName, orderStatus,  startAt, endAt, pageNo, pageSize);

        Paging<Settlement> paging = pagingRes.getResult();
        List<Settlement> list = paging.getData();
        settlements.addAll(list);
        // Stops on a zero total or an empty page, the same rule as the shop daily helper.
        if (paging.getTotal().equals(0l) || CollectionUtils.isEmpty(list)) {
            return Boolean.FALSE;
        } else {
            int current = list.size();
            return (current == pageSize) ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    /**
     * 结算异常账务日志导出
     */
    @RequestMapping(value = "/abnormal/export", method = RequestMethod.GET)
    @ResponseBody
    public void exportAbnormalSettlement(@RequestParam(value = "sellerName", required = false) String sellerName,
                                 @RequestParam(value = "orderId", required = false) Long orderId,
                                 @RequestParam(value = "isHandle", required = false) Integer isHandle,
                                 @RequestParam(value = "startAt", required = false) String startAt,
                                 @RequestParam(value = "endAt", required = false) String endAt,
                                 HttpServletResponse response) {
        // Same admin gate as the other exports.
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (!Arguments.equalWith(baseUser.getType(), User.TYPE.ADMIN.toNumber())) {
            log.error("user({}) no right", baseUser);
            throw new JsonResponseException("authorize.fail");
        }

        List<SettlementAbnormalTrack> settlements = Lists.newArrayList();

        // Collects every abnormal track page by page before building the workbook.
        int pageNo = 1;
        Boolean next = getAbnormalSettlements(orderId, isHandle, sellerName, startAt, endAt, pageNo, BATCH_SIZE, settlements);
        while (next) {
            pageNo++;
            next = getAbnormalSettlements(orderId, isHandle, sellerName, startAt, endAt, pageNo, BATCH_SIZE, settlements);
        }

        Response<Workbook> workbookResponse = settlementReadService.exportSettlementAbnormal(settlements);
        if (!workbookResponse.isSuccess()) {
            throw new JsonResponseException(workbookResponse.getError());
        }
        Workbook wb = workbookResponse.getResult();

        try {
            String xlsFileName = URLEncoder.encode("挂账记录", "UTF-8") + ".xls";
            response.setContentType("application/x-download");
            String headerKey = "Content-Disposition";
            String headerValue = String.format("attachment; filename=\"%s\"", xlsFileName);
            response.setHeader(headerKey, headerValue);
            // Any exception while writing is rethrown as export.settlement.abnormal.fail.
            wb.write(response.getOutputStream());
        } catch (Exception e) {
            throw new JsonResponseException("export.settlement.abnormal.fail");
        }
    }

    /**
     * Unlike the other two helpers, it passes filters to the service as a map, adding a key only
     * when its value is present.
     */
    private Boolean getAbnormalSettlements(Long orderId, Integer isHandle, String sellerName, String startAt, String endAt,
                                  Integer pageNo, Integer pageSize, List<SettlementAbnormalTrack> settlements) {
        // Null numbers and null or empty strings are left out, so the service applies no filter
        // for them; orderId 5 with an empty sellerName gives the map {orderId=5}.
        Map<String, Object> criteria = new HashMap<>();
        if (Arguments.notNull(orderId)) {
            criteria.put("orderId", orderId);
        }
        if (!Strings.isNullOrEmpty(sellerName)) {
            criteria.put("sellerName", sellerName);
        }
        if (Arguments.notNull(isHandle)) {
            criteria.put("isHandle", isHandle);
        }
        if (!Strings.isNullOrEmpty(startAt)) {
            criteria.put("startAt", startAt);
        }
        if (!Strings.isNullOrEmpty(endAt)) {
            criteria.put("endAt", endAt);
        }

        // Page number and size come first here, followed by the criteria map built above.
        Response<Paging<SettlementAbnormalTrack>> pagingRes = settlementReadService.pagingAbnormalTracks(pageNo, pageSize, criteria);

        Paging<SettlementAbnormalTrack> paging = pagingRes.getResult();
        List<SettlementAbnormalTrack> list = paging.getData();
        settlements.addAll(list);
        // The same stop rule as the other helpers applies, so a full last page costs one extra,
        // empty fetch.
        if (paging.getTotal().equals(0l) || CollectionUtils.isEmpty(list)) {
            return Boolean.FALSE;
        } else {
            int current = list.size();
            return (current == pageSize) ? Boolean.TRUE : Boolean.FALSE;
        }

    }
}
