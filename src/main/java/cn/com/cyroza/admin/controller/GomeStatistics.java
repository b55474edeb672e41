/*
 * Serves GET endpoints under /api/statistic, each of which exports one kind of settlement, refund,
 * voucher or rebate record as a spreadsheet. Every endpoint takes the same path. It gathers
 * filters from the request and calls GomeSettlementReadService once to learn the total match
 * count. It calls the service again for page 1, sized to that total, when the requested page would
 * not cover every row. It then converts each entity to its Vo counterpart and hands the Vo list, a
 * property-name array and a parallel header array to ExcelUtil.listToExcel. Request data lives
 * only in locals; the fields hold injected collaborators. Every Exception raised inside an
 * endpoint is caught there and never rethrown.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.GomeAfterSalesSettlementVo;
import cn.com.cyroza.admin.model.GomeInviteRebateVo;
import cn.com.cyroza.admin.model.GomeRebateDetailVo;
import cn.com.cyroza.admin.model.GomeSettlementAbnormalTrackVo;
import cn.com.cyroza.admin.model.GomeSettlementPaymentDetailVo;
import cn.com.cyroza.admin.model.GomeSettlementPaymentSummaryVo;
import cn.com.cyroza.admin.model.GomeSettlementRefundDetailVo;
import cn.com.cyroza.admin.model.GomeSettlementRefundSummaryVo;
import cn.com.cyroza.admin.model.GomeSettlementSumOfShopDailyVo;
import cn.com.cyroza.admin.model.GomeSettlementVerifiedSumDailyVo;
import cn.com.cyroza.admin.model.GomeSettlementVo;
import cn.com.cyroza.admin.model.RebateSumOfDailyVo;
import cn.com.cyroza.admin.model.VoucherDetailVo;
import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeAfterSalesSettlement;
import cn.com.cyroza.settlement.model.GomeInviteRebate;
import cn.com.cyroza.settlement.model.GomeRebateDetail;
import cn.com.cyroza.settlement.model.GomeSettlement;
import cn.com.cyroza.settlement.model.GomeSettlementAbnormalTrack;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentDetail;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentSummary;
import cn.com.cyroza.settlement.model.GomeSettlementRefundDetail;
import cn.com.cyroza.settlement.model.GomeSettlementRefundSummary;
import cn.com.cyroza.settlement.model.GomeSettlementSumOfShopDaily;
import cn.com.cyroza.settlement.model.GomeSettlementVerifiedSumDaily;
import cn.com.cyroza.settlement.model.RebateSumOfDaily;
import cn.com.cyroza.settlement.model.VoucherDetail;
import cn.com.cyroza.settlement.service.GomeSettlementReadService;

import com.google.common.base.Throwables;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 统计信息
 */
@Controller
@RequestMapping("/api/statistic")
public class GomeStatistics {
    /**
     * Ten of the thirteen endpoints report failures through this logger. The three rebate exports
     * at the end only print the stack trace.
     */
    private static final Logger log = LoggerFactory.getLogger(GomeStatistics.class);
    
    /**
     * With required = false, Spring leaves this field null when no bean of this type exists. The
     * first service call of any endpoint would then throw NullPointerException, which that
     * endpoint's catch block handles.
     */
    @Autowired(required = false)
    private GomeSettlementReadService gomeSettlementReadService;

    /**
     * Every endpoint also declares a parameter named response. Inside those methods the parameter
     * shadows this field, so the parameter is the object passed to ExcelUtil.
     */
    @Autowired
    private HttpServletResponse response;

    /**
     * 分页导出收款校验信息
     */
    @RequestMapping(value = "/export-verifySummary", method = RequestMethod.GET)
    @ResponseBody
    public void exportVerifySummary(Integer pageNo, Integer pageSize, String channel, Integer status, String startAt, String endAt, HttpServletResponse response, HttpServletRequest request) {
        // The service calls, the Vo conversion and the Excel write all sit inside this try. A
        // failure at any step therefore ends in the catch below instead of reaching Spring.
        try {
            // pageNo and pageSize are bound from query parameters of the same name. Either one is
            // null when its parameter is absent, and that null is passed on to the service
            // unchanged.
            Response<Paging<GomeSettlementVerifiedSumDaily>> resp = gomeSettlementReadService.pagingVerifySummary(pageNo,pageSize,channel,status,startAt,endAt);
            // The Paging total is a long. It is narrowed to int so it can be passed back as the
            // page size of the second call. A null result makes this line throw, and the catch
            // block handles it.
            int total = new Long(resp.getResult().getTotal()).intValue();
            // The first query is only used to learn the total row count. When more rows match than
            // fit on one page, or no page size is given, the query runs again for page 1 with the
            // page size set to that total, so the export holds every matching row in a single page.
            if (pageSize == null || total > pageSize){
                // Example: pageNo=3, pageSize=10 and 42 matching rows give total=42 > 10, so this
                // call fetches page 1 with size 42, and all 42 rows are exported whatever pageNo
                // was. With pageSize=50 and 42 rows there is no second call, and the rows of the
                // first response, for the requested pageNo, are exported.
                resp = gomeSettlementReadService.pagingVerifySummary(1, total,channel,status,startAt,endAt);
            }
            // From here on only this final response is read, whichever of the two calls produced
            // it.
            Paging<GomeSettlementVerifiedSumDaily> paging = resp.getResult();
            List<GomeSettlementVerifiedSumDaily> resList = paging.getData();
            List<GomeSettlementVerifiedSumDailyVo> exportList = new ArrayList<>();
            // Each entity is converted by the Vo's static instance factory. An empty data list
            // yields an empty exportList, which is still passed to ExcelUtil.
            for (GomeSettlementVerifiedSumDaily gomeSettlementVerifiedSumDaily : resList) {
                exportList.add(GomeSettlementVerifiedSumDailyVo.instance(gomeSettlementVerifiedSumDaily));
            }
            // These are the property names read from each Vo, spelled exactly as they stand,
            // including formateChanel and formateFee. Keep this array in the same order and length
            // (seven) as titleNames, since the two are matched by position.
            String[] propNames = {
                    "formateChanel",
                    "formateFee",
                    "formatServiceFee",
                    "formatRefundFee",
                    "formatAmount",
                    "formatIncome",
                    "formatDate"
            };
            // The letters A, B and C tag the three amount columns, so the fourth and fifth headers
            // state how each income figure is formed from them.
            String[] titleNames = {"支付渠道","支付金额(A)","手续费(B)","退款金额(C)","不计手续费收入(A-C)","净收入(A-B-C)","汇总日期"};
            String mergeTitle = "收款校验";
            // One string serves as both the file name and the mergeTitle argument. Every endpoint
            // in this class follows the same convention.
            String fileName = mergeTitle;
            // The spreadsheet is produced from the response parameter. The method itself returns
            // nothing, even though it is marked @ResponseBody.
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Logs the status filter and the full stack trace, then also prints the trace to
            // standard error. The method then returns normally without rethrowing.
            log.error("paging settlement verify summary fail by status({}), caused:{}", status, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    /**
     * 根据验证id 分页获得支付日汇总
     */
    @RequestMapping(value = "/export-paymentDaySummary", method = RequestMethod.GET)
    @ResponseBody
    public void exportDaySummary(Integer pageNo, Integer pageSize, Long verifyId, String channel, String startAt, String endAt, HttpServletResponse response, HttpServletRequest request) {
        try {
            // Unlike the verify summary, this query also filters by verifyId. The page arguments
            // come first in the service call, as in the first export.
            Response<Paging<GomeSettlementPaymentSummary>> resp = gomeSettlementReadService.pagingPaymentSummary(pageNo,pageSize,verifyId,channel,startAt,endAt);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=null with 8 matching rows always triggers a second call for page
            // 1, size 8, because a null page size cannot be compared with the total.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingPaymentSummary(1, total,verifyId,channel,startAt,endAt);
            }
            Paging<GomeSettlementPaymentSummary> paging = resp.getResult();
            List<GomeSettlementPaymentSummary> resList = paging.getData();
            List<GomeSettlementPaymentSummaryVo> exportList = new ArrayList<>();
            for (GomeSettlementPaymentSummary gomeSettlementPaymentSummary : resList) {
                // This export builds its Vo by hand instead of through an instance factory.
                // Spring's BeanUtils.copyProperties copies each readable source property into a
                // writable target property of the same name and compatible type. The display
                // fields are then filled in below.
                GomeSettlementPaymentSummaryVo target = new GomeSettlementPaymentSummaryVo();
                BeanUtils.copyProperties(gomeSettlementPaymentSummary,target);
                // A null channel skips the switch, since switching on a null String throws
                // NullPointerException.
                if (target.getChannel() != null) {
                    // Known channel codes get a display label. For example, wechatqrcodepay
                    // becomes 微信扫码支付. Any other code falls to default and leaves formateChanel as
                    // it was after the copy.
                    switch (target.getChannel()) {
                        case  "alipay":
                            target.setFormateChanel("支付宝");
                            break;
                        case  "alipaypc":
                            target.setFormateChanel("支付宝PC");
                            break;
                        case  "wechatpay":
                            target.setFormateChanel("微信支付");
                            break;
                        case  "wechatwappay":
                            target.setFormateChanel("微信公众号支付");
                            break;
                        case  "wechatqrcodepay":
                            target.setFormateChanel("微信扫码支付");
                            break;
                        default:
                            break;
                    }
                }
                // The date is read from the source entity rather than the copy and formatted with
                // a 24-hour pattern, so a time of 3:05:09 pm prints as 15:05:09. A null date
                // leaves formatDate unset.
                if (gomeSettlementPaymentSummary.getSummarisedAt() != null) {
                    String formatDate = PubMethod.formatDate(gomeSettlementPaymentSummary.getSummarisedAt(), "yyyy-MM-dd HH:mm:ss");
                    target.setFormatDate(formatDate);
                }
                // Each amount is formatted only when present. It is wrapped in a Long, narrowed to
                // int and passed to ChangePriceUtil.changePrice. A null amount leaves its
                // formatted field unset. The same rule holds for netIncome and thirdPartyFee
                // below.
                if (target.getFee() != null){
                    target.setFormatFee(ChangePriceUtil.changePrice(new Long(target.getFee()).intValue()));
                }
                if (target.getNetIncome() != null){
                    target.setFormatNetIncome(ChangePriceUtil.changePrice(new Long(target.getNetIncome()).intValue()));
                }
                if (target.getThirdPartyFee() != null){
                    target.setFormatThirdPartyFee(ChangePriceUtil.changePrice(new Long(target.getThirdPartyFee()).intValue()));
                }
                exportList.add(target);
            }
            // Five properties matched by position with the five headers below. The names use
            // formateChanel and formatFee as set in the loop above.
            String[] propNames = {
                    "formateChanel",
                    "formatFee",
                    "formatThirdPartyFee",
                    "formatNetIncome",
                    "formatDate"
            };
            String[] titleNames = {
                    "支付渠道",
                    "支付金额",
                    "手续费",
                    "净收入",
                    "汇总日期"
            };
            String mergeTitle = "支付日汇总";
            String fileName = mergeTitle;
            // Uses the hand-built exportList.
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Logs the paging and date filters with the stack trace before printing it.
            log.error("paging summary detail fail by pageNo({}) pageSize({}) channel({}) startAt({}) endAt({}), caused:{}",
                    pageNo, pageSize, channel, startAt, endAt, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }



    /**
     * 根据条件 分页导出支付明细
     */
    @RequestMapping(value = "/export-paymentDetail", method = RequestMethod.GET)
    @ResponseBody
    public void exportPaymentDetail(Integer pageNo, Integer pageSize, String channel,
                                    Integer status,
                                    String startAt, String endAt,
                                    Long summaryId,Long orderId,String paymentCode,Integer errors,
                                    HttpServletResponse response, HttpServletRequest request) {
        try {
            // The service takes summaryId, orderId and paymentCode ahead of channel, status and
            // errors, which differs from this method's parameter order. The second call must
            // repeat that exact order with only the page arguments changed.
            Response<Paging<GomeSettlementPaymentDetail>> resp = gomeSettlementReadService.pagingPaymentDetail(pageNo,pageSize,summaryId,orderId,paymentCode,channel,status,errors,startAt,endAt);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=20 with 57 matching rows refetches page 1 with size 57. With 15
            // rows the first page is exported as returned.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingPaymentDetail(1, total,summaryId,orderId,paymentCode,channel,status,errors,startAt,endAt);
            }
            Paging<GomeSettlementPaymentDetail> paging = resp.getResult();
            List<GomeSettlementPaymentDetail> resList = paging.getData();
            List<GomeSettlementPaymentDetailVo> exportList = new ArrayList<>();
            for (GomeSettlementPaymentDetail gomeSettlementPaymentDetail : resList) {
                // Conversion is delegated to GomeSettlementPaymentDetailVo.instance, one Vo per
                // entity, in service order.
                exportList.add(GomeSettlementPaymentDetailVo.instance(gomeSettlementPaymentDetail));
            }
            // Eight columns. orderId and thirdPartyRate are read as they are, and the rest come
            // from formatted properties. The rate header marks the value as parts per ten
            // thousand.
            String[] propNames = {
                    "orderId",
                    "formateChanel",
                    "formatFee",
                    "formatChannelFee",
                    "formatThirdPartyFee",
                    "thirdPartyRate",
                    "formatStatus",
                    "formatDate"
            };
            String[] titleNames = {
                    "订单id",
                    "支付渠道",
                    "支付金额",
                    "支付渠道金额",
                    "手续费",
                    "费率（万分比）",
                    "校验状态",
                    "支付时间"
            };
            String mergeTitle = "支付明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            log.error("paging settlement verify summary fail by status({}), caused:{}", status, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    /**
     * 根据验证id 分页导出退款日汇总
     */
    @RequestMapping(value = "/export-paymentRefundSummary", method = RequestMethod.GET)
    @ResponseBody
    public void exportPaymentRefundSummary(Integer pageNo, Integer pageSize, String channel, String startAt, String endAt, Long verifyId, Integer type, HttpServletResponse response, HttpServletRequest request) {
        try {
            // The service takes verifyId ahead of channel and places type between channel and the
            // dates, which differs from the order of this method's parameters.
            Response<Paging<GomeSettlementRefundSummary>> resp = gomeSettlementReadService.pagingRefundSummary(pageNo,pageSize,verifyId,channel,type,startAt,endAt);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=100 with 30 matching rows makes no second call, and the 30 rows of
            // the first response are exported.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingRefundSummary(1, total,verifyId,channel,type,startAt,endAt);
            }
            Paging<GomeSettlementRefundSummary> paging = resp.getResult();
            List<GomeSettlementRefundSummary> resList = paging.getData();
            List<GomeSettlementRefundSummaryVo> exportList = new ArrayList<>();
            for (GomeSettlementRefundSummary gomeSettlementRefundSummary : resList) {
                // GomeSettlementRefundSummaryVo.instance supplies the display properties named
                // below.
                exportList.add(GomeSettlementRefundSummaryVo.instance(gomeSettlementRefundSummary));
            }
            // Five columns. formatType fills the refund-type column, which the payment summary
            // export does not have.
            String[] propNames = {
                    "formateChanel",
                    "formatType",
                    "formatFee",
                    "formatThirdPartyFee",
                    "formatDate"
            };
            String[] titleNames = {
                    "支付渠道",
                    "退款类型",
                    "退款金额",
                    "退手续费",
                    "汇总日期"
            };
            String mergeTitle = "退款日汇总";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Logs the refund filters, including type, together with the stack trace.
            log.error("paging refund summary fail by pageNo({}) pageSize({}) channel({}) type({}) startAt({}) endAt({}), caused:{}",
                    pageNo, pageSize, channel,type, startAt, endAt, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }




    /**
     * 根据条件 分页获得退款明细
     */
    @RequestMapping(value = "/export-paymentRefundDeatil", method = RequestMethod.GET)
    @ResponseBody
    public void exportPaymentRefundDetail(Integer pageNo, Integer pageSize, Long summaryId, Long orderId,Long orderItemId,String paymentCode,String batchNo,String channel,Integer status,Integer type, String startAt, String endAt, HttpServletResponse response, HttpServletRequest request) {
        try {
            // Both calls pass the same filters in the same order; the second asks for page 1.
            Response<Paging<GomeSettlementRefundDetail>> resp = gomeSettlementReadService.pagingRefundDetail(pageNo,pageSize,summaryId,orderId,orderItemId,paymentCode,batchNo,channel,status,type,startAt,endAt);
            // Narrowed to int for reuse as the page size, as in the other exports.
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageNo=2, pageSize=50 and 120 refund rows give a second call for page 1
            // with size 120, so pageNo has no effect on the file.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingRefundDetail(1, total,summaryId,orderId,orderItemId,paymentCode,batchNo,channel,status,type,startAt,endAt);
            }
            Paging<GomeSettlementRefundDetail> paging = resp.getResult();
            List<GomeSettlementRefundDetail> resList = paging.getData();
            List<GomeSettlementRefundDetailVo> exportList = new ArrayList<>();
            for (GomeSettlementRefundDetail gomeSettlementRefundDetail : resList) {
                // Each refund row is converted by GomeSettlementRefundDetailVo.instance.
                exportList.add(GomeSettlementRefundDetailVo.instance(gomeSettlementRefundDetail));
            }
            // Ten properties for ten headers. orderItemId gives each refunded sub-order its own
            // column next to the parent orderId.
            String[] propNames = {
                    "orderId",
                    "orderItemId",
                    "formateChanel",
                    "formatType",
                    "formatFee",
                    "formatChannelFee",
                    "formatThirdPartyFee",
                    "thirdPartyRate",
                    "formatStatus",
                    "formatDate"
            };
            String[] titleNames = {
                    "订单id",
                    "子订单ID",
                    "支付渠道",
                    "退款类型",
                    "退款金额",
                    "支付渠道金额",
                    "手续费",
                    "费率（万分比）",
                    "校验状态",
                    "退款时间"
            };
            String mergeTitle = "退款明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            log.error("paging refund detail fail by pageNo({}) pageSize({}) orderId({}) orderItemId({}) paymentCode({}) batchNo({}) channel({}) type({}) startAt({}) endAt({}), caused:{}",
                     pageNo, pageSize, orderId,orderItemId,paymentCode,batchNo,channel, type, startAt, endAt, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }


    /**
     * 根据供应商分页获得供应商汇总信息
     */
    @RequestMapping(value = "/export-orderSellerSum", method = RequestMethod.GET)
    @ResponseBody
    public void exportOrderSellerSum(Integer pageNo, Integer pageSize,
                                     Long id,
                                     Long adviseId,
                                     Long virtualCurrencyPayAdviceId,
                                     Long sumId,
                                     Long sellerId,
                                     String sellerName,
                                     String sellerCode,
                                     Boolean payed,
                                     String startAt,
                                     String endAt,HttpServletResponse response, HttpServletRequest request) {
        try {
            // Unlike the other services, this one takes pageNo and pageSize last. The second call
            // replaces them with page 1 and the total.
            Response<Paging<GomeSettlementSumOfShopDaily>> resp = gomeSettlementReadService.pagingSettlementSumOfShopDailys(id,adviseId,virtualCurrencyPayAdviceId,sumId,sellerId,sellerName,sellerCode,payed,startAt,endAt,pageNo,pageSize);
            // The filters include three id fields besides the seller fields. payed is a Boolean
            // and stays null when its parameter is absent.
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=null always forces the second call. Otherwise it runs only when
            // the total exceeds pageSize.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingSettlementSumOfShopDailys(id,adviseId,virtualCurrencyPayAdviceId,sumId,sellerId,sellerName,sellerCode,payed,startAt,endAt,1,total);
            }
            Paging<GomeSettlementSumOfShopDaily> paging = resp.getResult();
            List<GomeSettlementSumOfShopDaily> resList = paging.getData();
            List<GomeSettlementSumOfShopDailyVo> exportList = new ArrayList<>();
            for (GomeSettlementSumOfShopDaily gomeSettlementSumOfShopDaily : resList) {
                // One GomeSettlementSumOfShopDailyVo per daily shop summary.
                exportList.add(GomeSettlementSumOfShopDailyVo.instance(gomeSettlementSumOfShopDaily));
            }
            // Thirteen properties matched by position with thirteen headers. sellerCode, shopName
            // and orderCount are read as they are, and the money and date columns use formatted
            // properties.
            String[] propNames = {
                    "sellerCode",
                    "shopName",
                    "orderCount",
                    "formatReceivable",
                    "formatFee",
                    "formatCommission",
                    "formatSystemExpenditure",
                    "formatSellerExpenditure",
                    "formatRebateSystem",
                    "formatRebateSeller",
                    "formatRemainingCoin",
                    "formatShipFee",
                    "formatDate"
            };
            String[] titleNames = {
                    "供应商编码",
                    "店铺名称",
                    "交易笔数",
                    "应收货款",
                    "实收货款",
                    "平台抽佣",
                    "平台优惠劵",
                    "商家优惠劵",
                    "平台返利",
                    "商家返利",
                    "国美币",
                    "运费",
                    "汇总日期"
            };
            String mergeTitle = "商家日汇总";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Logs the seller, date and paging filters with the stack trace.
            log.error("failed to paging settlementSumOfShopDaily, sumId={}, sellerId={}, sellerName={}, summedStartAt={}, summedEndAt={}, pageNo={}, size={}, cause:{}",
                    sumId, sellerId, sellerName, startAt, endAt, pageNo, pageSize, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }




    /**
     * 根据条件分页查询  订单明细
     */
    @RequestMapping(value = "/export-orderDetail", method = RequestMethod.GET)
    @ResponseBody
    public void exportOrderDetail(Long id, Long sumShopId,
                                  Long orderId,
                                  Long adviseDiscountId,
                                  Long sellerId,
                                  String sellerCode,
                                  String sellerName,
                                  String  innerChannel,
                                  Integer orderStatus,
                                  String paidStartAt,
                                  String paidEndAt,
                                  String startAt,
                                  String endAt,
                                  String finishStartAt,
                                  String finishEndAt,
                                  Integer pageNo, Integer pageSize, HttpServletResponse response, HttpServletRequest request) {
        try {
            // The page arguments come last here as well. The second call swaps them for page 1
            // and the total.
            Response<Paging<GomeSettlement>> resp = gomeSettlementReadService.pagingSettlements(id,sumShopId,orderId,adviseDiscountId,sellerId,sellerCode,sellerName,innerChannel,orderStatus,paidStartAt,paidEndAt,startAt,endAt,finishStartAt,finishEndAt,pageNo,pageSize);
            // All three date ranges (paid, startAt/endAt and finish) are passed on to the service
            // as unparsed strings.
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: 300 matching orders with pageSize=100 cause a second call for page 1 with
            // size 300.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingSettlements(id,sumShopId,orderId,adviseDiscountId,sellerId,sellerCode,sellerName,innerChannel,orderStatus,paidStartAt,paidEndAt,startAt,endAt,finishStartAt,finishEndAt,1,total);
            }
            Paging<GomeSettlement> paging = resp.getResult();
            List<GomeSettlement> resList = paging.getData();
            List<GomeSettlementVo> exportList = new ArrayList<>();
            for (GomeSettlement gomeSettlement : resList) {
                // GomeSettlementVo.instance builds each row, including the rebate and commission
                // fields listed below.
                exportList.add(GomeSettlementVo.instance(gomeSettlement));
            }
            // Sixteen columns. Like orderId, shopName and sellerCode,
            // rebateSellerRebateSellerCommission is read without a format prefix. Keep this array
            // aligned with the sixteen headers.
            String[] propNames = {
                    "orderId",
                    "shopName",
                    "sellerCode",
                    "formatChanel",
                    "formatReceivable",
                    "formatFee",
                    "formatCommission",
                    "formatSystemExpenditure",
                    "formatSellerExpenditure",
                    "formatRebateSystem",
                    "formatRebateSeller",
                    "formatRebateSellerCommission",
                    "rebateSellerRebateSellerCommission",
                    "formatRemainingCoin",
                    "formatShipFee",
                    "formatDate"
            };
            // The last header labels the column filled from formatDate.
            String[] titleNames = {
                   "订单号",
                   "店铺名称",
                   "供应商编码",
                   "支付渠道",
                   "应收货款",
                   "实收货款",
                   "平台抽佣",
                   "平台优惠劵",
                   "商家优惠劵",
                   "平台返利",
                   "商家返利",
                   "商家返利-平台",
                   "商家返利-用户",
                   "国美币",
                   "运费",
                   "妥投时间"
            };
            String mergeTitle = "订单明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            log.error("failed to paging settlements, sumShopId={}, sellerId={}, sellerName={}, orderStatus={}, paidStartAt={}, paidEndAt={}, pageNo={}, size={}, cause:{}",
                    sumShopId, sellerId, sellerName, orderStatus, paidStartAt, paidEndAt, pageNo, pageSize, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }




    /**
     * 根据条件分页分页查询  订单取消
     */
    @RequestMapping(value = "/export-orderCancel", method = RequestMethod.GET)
    @ResponseBody
    public void exportOrderCancel(String sellerName,Long orderId, Boolean isHandle, String startAt, String endAt, Integer pageNo, Integer pageSize, HttpServletResponse response, HttpServletRequest request) {
        try {
            // The filters go into a map instead of positional arguments. HashMap accepts null
            // values, so an absent parameter is stored as a key with a null value rather than left
            // out. For example, if only sellerName is given, the map holds five keys, four of them
            // null.
            Map<String, Object> criteria = new HashMap<>();
            criteria.put("sellerName", sellerName);
            criteria.put("orderId", orderId);
            criteria.put("isHandle", isHandle);
            criteria.put("startAt", startAt);
            criteria.put("endAt", endAt);
            // This service takes the page arguments first and the criteria map last.
            Response<Paging<GomeSettlementAbnormalTrack>> resp = gomeSettlementReadService.pagingAbnormalTracks(pageNo,pageSize,criteria);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // The same map instance is reused for the second call, so both calls see identical
            // filters.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingAbnormalTracks(1, total, criteria);
            }
            Paging<GomeSettlementAbnormalTrack> paging = resp.getResult();
            List<GomeSettlementAbnormalTrack> resList = paging.getData();
            List<GomeSettlementAbnormalTrackVo> exportList = new ArrayList<>();
            for (GomeSettlementAbnormalTrack gomeSettlementAbnormalTrack : resList) {
                // GomeSettlementAbnormalTrackVo.instance provides the formatted status, channel
                // and handled flag.
                exportList.add(GomeSettlementAbnormalTrackVo.instance(gomeSettlementAbnormalTrack));
            }
            // Seven columns, with the record time first. Keep the order matched to the seven
            // headers below.
            String[] propNames = {
                    "formatDate",
                    "orderId",
                    "sellerId",
                    "sellerName",
                    "formatOrderStatus",
                    "formatChanel",
                    "formatIsHandle"
            };
            String[] titleNames = {
                    "异常记录时间",
                    "订单号",
                    "商家ID",
                    "商家名称",
                    "订单状态",
                    "支付渠道",
                    "是否已处理"
            };
            String mergeTitle = "挂账记录";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // The criteria map above is declared inside the try and is out of scope here. The
            // static criteria helper therefore rebuilds an equal map from the method parameters
            // for the log line.
            log.error("failed to paging settlement abnormal track(pageNo={}, pageSize={}, criteria={}), cause: {}", pageNo, pageSize, criteria(sellerName, orderId, isHandle, startAt, endAt), Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }


    
    
    /**
     * 根据条件分页分页查询  退款明细
     */
    @RequestMapping(value = "/export-settleReturn", method = RequestMethod.GET)
    @ResponseBody
    public void exportSettleReturn(Long orderId,Long refundOrderId,String sellerCode,String couponInvoiceBatchNo, Integer couponInvoiceStatus, String startAt, String endAt, Integer pageNo, Integer pageSize, HttpServletResponse response, HttpServletRequest request) {
        // Declared before the try, unlike in exportOrderCancel, so the catch block can log this
        // same map.
        Map<String, Object> criteria = new HashMap<>();
        try {
            // Seven filter keys. Absent parameters are stored as null values.
            criteria.put("orderId", orderId);
            criteria.put("refundOrderId", refundOrderId);
            criteria.put("sellerCode", sellerCode);
            criteria.put("couponInvoiceBatchNo", couponInvoiceBatchNo);
            criteria.put("couponInvoiceStatus", couponInvoiceStatus);
            criteria.put("startAt", startAt);
            criteria.put("endAt", endAt);
            // The page arguments come first and the map last, as in exportOrderCancel.
            Response<Paging<GomeAfterSalesSettlement>> resp = gomeSettlementReadService.pagingAfterSalesSettlements(pageNo,pageSize,criteria);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: 12 matching after-sales rows with pageSize=10 give a second call for page 1
            // with size 12.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingAfterSalesSettlements(1, total, criteria);
            }
            // The data list is read straight from the final result, with no Paging local in
            // between.
            List<GomeAfterSalesSettlement> resList = resp.getResult().getData();
            List<GomeAfterSalesSettlementVo> exportList = new ArrayList<>();
            for (GomeAfterSalesSettlement gomeAfterSalesSettlement : resList) {
                exportList.add(GomeAfterSalesSettlementVo.instance(gomeAfterSalesSettlement));
            }
            // Fourteen properties matched by position with fourteen headers. The last one,
            // formatDate, fills the refund-time column.
            String[] propNames = {
                    "orderId",
                    "refundOrderId",
                    "sellerCode",
                    "shopName",
                    "formatOriginFee",
                    "formatShipFee",
                    "formatSystemExpenditure",
                    "formatSellerExpenditure",
                    "formatFee",
                    "formatRefundAmount",
                    "formatRemainingCoin",
                    "formatCommission",
                    "formatRebateSeller",
                    "formatDate"
            };
            String[] titleNames = {
                    "订单编号",
                    "退款订单编号",
                    "供应商编码",
                    "店铺名称",
                    "订单金额",
                    "运费",
                    "平台优惠券",
                    "商家优惠券",
                    "支付金额",
                    "妥投后退款",
                    "国美币",
                    "佣金",
                    "商家返利",
                    "退款时间"
            };
            String mergeTitle = "退款明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Logs the paging values and the whole criteria map with the stack trace.
            log.error("failed to paging after sales settlement(pageNo={}, pageSize={}, criteria={}), cause: {}", pageNo, pageSize, criteria, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    

    
    /**
     * 根据条件分页分页查询  凭证管理
     */
    @RequestMapping(value = "/export-voucher", method = RequestMethod.GET)
    @ResponseBody
    public void exportVoucherDetail(String businessType, String voucher, String clearedVoucher, String uniqueKey, String status, String startAt, String endAt, Integer pageNo, Integer pageSize, HttpServletResponse response, HttpServletRequest request) {
        // Declared outside the try so the catch block can include it in the log.
        Map<String, Object> criteria = new HashMap<>();
        try {
            // status is bound as a String here, while the other endpoints bind status as an
            // Integer.
            criteria.put("businessType", businessType);
            criteria.put("voucher", voucher);
            criteria.put("clearedVoucher", clearedVoucher);
            criteria.put("uniqueKey", uniqueKey);
            criteria.put("status", status);
            criteria.put("startAt", startAt);
            criteria.put("endAt", endAt);
            Response<Paging<VoucherDetail>> resp = gomeSettlementReadService.pagingVoucherDetails(pageNo,pageSize,criteria);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=null with 5 vouchers fetches page 1 with size 5.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingVoucherDetails(1, total, criteria);
            }
            Paging<VoucherDetail> paging = resp.getResult();
            // Guards the final result: a null paging yields an empty list, so the loop runs zero
            // times and an empty exportList is passed on.
            List<VoucherDetail> resList = paging == null ? new ArrayList<>() : paging.getData();
            List<VoucherDetailVo> exportList = new ArrayList<>();
            for (VoucherDetail voucherDetail : resList) {
                exportList.add(VoucherDetailVo.instance(voucherDetail));
            }
            // Seven columns. id, voucher, uniqueKey and description are read as they are, and
            // formatStatus, formatVoucherAt and formatDate are formatted properties.
            String[] propNames = {
                    "id",
                    "voucher",
                    "uniqueKey",
                    "description",
                    "formatStatus",
                    "formatVoucherAt",
                    "formatDate"
            };
            // The last two headers label the voucher date and the response time, filled from
            // formatVoucherAt and formatDate.
            String[] titleNames = {
                    "ID",
                    "凭证号",
                    "唯一key",
                    "描述",
                    "状态",
                    "凭证生成日期",
                    "SAP响应时间"
            };
            String mergeTitle = "凭证管理";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            log.error("failed to paging after sales settlement(pageNo={}, pageSize={}, criteria={}), cause: {}", pageNo, pageSize, criteria, Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }


    
    /**
     * 根据条件分页分页查询  返利明细
     */
    @RequestMapping(value = "/export-rebate-detail", method = RequestMethod.GET)
    @ResponseBody
    public void exportRebateDetail( HttpServletResponse response, HttpServletRequest request) {
        try {
            // This endpoint binds no filters itself and reads each one from the request. A numeric
            // value is null when its parameter is missing or empty, and is parsed otherwise. For
            // example, orderId="" or absent gives null, and "1024" gives 1024L. A value such as
            // "12a" makes parseLong throw NumberFormatException, which the outer catch prints, and
            // no spreadsheet is written.
            Long orderId = ((!("".equals(request.getParameter("orderId"))))&&(request.getParameter("orderId") != null)) 
                    ? Long.valueOf(Long.parseLong(request.getParameter("orderId"))) : null;
            // startAt and endAt pass through unchanged, so an empty string stays empty rather than
            // becoming null.
            String startAt = request.getParameter("startAt");
            String endAt = request.getParameter("endAt");
            // source and type follow the same rule: empty or missing gives null, and text that is
            // not a number aborts the export.
            Integer source = ((!("".equals(request.getParameter("source"))))&&(request.getParameter("source") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("source"))) : null;
            Integer type = ((!("".equals(request.getParameter("type"))))&&(request.getParameter("type") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("type"))) : null;
            // An absent or empty pageSize becomes null, which always leads to the second,
            // fetch-all call below.
            Integer pageNo = ((!("".equals(request.getParameter("pageNo"))))&&(request.getParameter("pageNo") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageNo"))) : null;
            Integer pageSize = ((!("".equals(request.getParameter("pageSize"))))&&(request.getParameter("pageSize") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageSize"))) : null;
            // budgetCode is turned from an empty string into null here. exportRebateInvite and
            // exportRebateSum pass it on raw.
            String budgetCode = ((!("".equals(request.getParameter("budgetCode"))))&&(request.getParameter("budgetCode") != null)) 
                    ? request.getParameter("budgetCode") : null;
            
            // This service takes the filters first and pageNo and pageSize last.
            Response<Paging<GomeRebateDetail>> resp = gomeSettlementReadService.pagingRebateDetails(orderId, source, type, startAt, endAt, budgetCode, pageNo, pageSize);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: pageSize=null with 40 rebate rows fetches page 1 with size 40.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingRebateDetails(orderId, source, type, startAt, endAt, budgetCode, 1, total);
            }
            Paging<GomeRebateDetail> paging = resp.getResult();
            List<GomeRebateDetail> resList = paging.getData();
            List<GomeRebateDetailVo> exportList = new ArrayList<>();
            for (GomeRebateDetail gomeRebateDetail : resList) {
                // GomeRebateDetailVo.instance formats the fee, type and date shown below.
                exportList.add(GomeRebateDetailVo.instance(gomeRebateDetail));
            }
            // Six properties matched by position with six headers.
            String[] propNames = {
                "orderId",
                "formatFee",
                "budgetCode",
                "formatType",
                "description",
                "formatDate"
            };
            String[] titleNames = {
                "订单号",
                "金额",
                "预算号",
                "返利类型",
                "描述",
                "返利系统推送时间"
            };
            String mergeTitle = "返利明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // The trace is only printed to standard error. This endpoint writes nothing to the
            // class logger.
            e.printStackTrace();
        }
    }


    
    /**
     * 根据条件分页分页查询  邀请者返利明细
     */
    @RequestMapping(value = "/export-rebate-invite", method = RequestMethod.GET)
    @ResponseBody
    public void exportRebateInvite( HttpServletResponse response, HttpServletRequest request) {
        try {
            // Parsed like orderId in exportRebateDetail. Empty or missing gives null, and
            // non-numeric text aborts the export through the catch.
            Long userId = ((!("".equals(request.getParameter("userId"))))&&(request.getParameter("userId") != null)) 
                    ? Long.valueOf(Long.parseLong(request.getParameter("userId"))) : null;
            // userName, budgetCode and the dates are taken raw, so an empty parameter reaches the
            // service as "" and an absent one as null.
            String userName = request.getParameter("userName");
            String budgetCode = request.getParameter("budgetCode");
            String startAt = request.getParameter("startAt");
            String endAt = request.getParameter("endAt");
            // pageNo and pageSize are parsed the same way, and a missing pageSize forces the
            // fetch-all call.
            Integer pageNo = ((!("".equals(request.getParameter("pageNo"))))&&(request.getParameter("pageNo") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageNo"))) : null;
            Integer pageSize = ((!("".equals(request.getParameter("pageSize"))))&&(request.getParameter("pageSize") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageSize"))) : null;
            
            // Here the page arguments come first and the filters follow.
            Response<Paging<GomeInviteRebate>> resp = gomeSettlementReadService.pagingGomeInviteRebate(pageNo,pageSize,userId, userName, budgetCode, startAt, endAt);
            int total = new Long(resp.getResult().getTotal()).intValue();
            // Example: 25 matching invite rebates with pageSize=10 give a second call for page 1
            // with size 25.
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingGomeInviteRebate(1, total,userId, userName, budgetCode, startAt, endAt);
            }
            Paging<GomeInviteRebate> paging = resp.getResult();
            List<GomeInviteRebate> resList = paging.getData();
            List<GomeInviteRebateVo> exportList = new ArrayList<>();
            for (GomeInviteRebate gomeInviteRebate : resList) {
                // GomeInviteRebateVo.instance supplies formatFee, formatType and formatDate.
                exportList.add(GomeInviteRebateVo.instance(gomeInviteRebate));
            }
            // Seven properties matched by position with seven headers.
            String[] propNames = {
                "userId",
                "userName",
                "formatFee",
                "budgetCode",
                "formatType",
                "description",
                "formatDate"
            };
            String[] titleNames = {
                "用户ID",
                "用户名",
                "返利金额",
                "预算号",
                "类型",
                "备注",
                "返利时间"
            };
            String mergeTitle = "邀请者返利明细";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Failures are printed only, with no logger call.
            e.printStackTrace();
        }
    }


    
    /**
     * 根据条件分页分页查询  返利汇总
     */
    @RequestMapping(value = "/export-rebate-sum", method = RequestMethod.GET)
    @ResponseBody
     public void exportRebateSum( HttpServletResponse response, HttpServletRequest request) {
        try {
            // Empty or missing gives null. A non-numeric id throws NumberFormatException and ends
            // the request in the catch block.
            Long id = ((!("".equals(request.getParameter("id"))))&&(request.getParameter("id") != null)) 
                    ? Long.valueOf(Long.parseLong(request.getParameter("id"))) : null;
            // budgetCode and the dates are taken raw, as in exportRebateInvite.
            String budgetCode = request.getParameter("budgetCode");
            String startAt = request.getParameter("startAt");
            String endAt = request.getParameter("endAt");
            // A missing pageSize becomes null, which triggers the second call.
            Integer pageNo = ((!("".equals(request.getParameter("pageNo"))))&&(request.getParameter("pageNo") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageNo"))) : null;
            Integer pageSize = ((!("".equals(request.getParameter("pageSize"))))&&(request.getParameter("pageSize") != null)) 
                    ? Integer.valueOf(Integer.parseInt(request.getParameter("pageSize"))) : null;
            
            // This is the same two-step count-then-fetch-all pattern.
            Response<Paging<RebateSumOfDaily>> resp = gomeSettlementReadService.pagingRebateSummary(pageNo, pageSize, id,budgetCode, startAt, endAt);
            // Example: pageNo=1, pageSize=null and 18 summary rows give a second call for page 1
            // with size 18.
            int total = new Long(resp.getResult().getTotal()).intValue();
            if (pageSize == null || total > pageSize){
                resp = gomeSettlementReadService.pagingRebateSummary(1, total, id, budgetCode, startAt, endAt);
            }
            Paging<RebateSumOfDaily> paging = resp.getResult();
            List<RebateSumOfDaily> resList = paging.getData();
            List<RebateSumOfDailyVo> exportList = new ArrayList<>();
            for (RebateSumOfDaily rebateSumOfDaily : resList) {
                // RebateSumOfDailyVo.instance supplies the formatted amount and the three time
                // fields.
                exportList.add(RebateSumOfDailyVo.instance(rebateSumOfDaily));
            }
            // Six columns. formatSumAt, formatDate and formatUpdatedAt fill the three time headers
            // in that order.
            String[] propNames = {
                "id",
                "formatRebateSystem",
                "budgetCode",
                "formatSumAt",
                "formatDate",
                "formatUpdatedAt"
            };
            String[] titleNames = {
                "ID",
                "金额",
                "预算号",
                "汇总时间",
                "创建时间",
                "更新时间"
            };
            String mergeTitle = "返利日汇总";
            String fileName = mergeTitle;
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, exportList, request, response);
        } catch (Exception e) {
            // Failures are printed only, as in the other rebate exports.
            e.printStackTrace();
        }
    }

    /**
     * 挂账记录查询条件, 用于日志输出
     */
    private static Map<String, Object> criteria(String sellerName, Long orderId, Boolean isHandle, String startAt, String endAt) {
        // Builds the same five keys as the map inside exportOrderCancel, so the logged criteria
        // match what was sent to pagingAbnormalTracks. Any of the values may be null.
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("sellerName", sellerName);
        criteria.put("orderId", orderId);
        criteria.put("isHandle", isHandle);
        criteria.put("startAt", startAt);
        criteria.put("endAt", endAt);
        return criteria;
    }
}
