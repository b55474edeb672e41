// Stand-in for the settlement module's read service (remote in the original platform). Dates are
// given as yyyy-MM-dd[ HH:mm:ss[.SSS]]; a window holds its start and ends before its end.
package cn.com.cyroza.settlement.service;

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
import cn.com.cyroza.settlement.model.ReasonInfo;
import cn.com.cyroza.settlement.model.RebateSumOfDaily;
import cn.com.cyroza.settlement.model.SellerContract;
import cn.com.cyroza.settlement.model.VoucherDetail;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface GomeSettlementReadService {
    /** Formal (status 1) contracts; criteria sellerId, sellerName (part), contractCode, startAt, endAt. */
    Response<Paging<SellerContract>> pagingSellerContracts(Integer pageNo, Integer size, Map<String, Object> criteria);

    Response<List<ReasonInfo>> findReasonInfos();

    Response<Paging<GomeSettlementPaymentSummary>> pagingPaymentSummary(Integer pageNo, Integer size, Long verifyId, String channel, String startAt, String endAt);

    Response<Paging<GomeSettlementVerifiedSumDaily>> pagingVerifySummary(Integer pageNo, Integer size, String channel, Integer status, String startAt, String endAt);

    Response<Paging<GomeSettlementPaymentDetail>> pagingPaymentDetail(Integer pageNo, Integer size, Long summaryId, Long orderId, String paymentCode,
                                                                      String channel, Integer status, Integer errors, String startAt, String endAt);

    Response<Paging<GomeSettlementRefundSummary>> pagingRefundSummary(Integer pageNo, Integer size, Long verifyId, String channel, Integer type,
                                                                      String startAt, String endAt);

    Response<Paging<GomeSettlementRefundDetail>> pagingRefundDetail(Integer pageNo, Integer size, Long summaryId, Long orderId, Long orderItemId,
                                                                    String paymentCode, String batchNo, String channel, Integer status, Integer type,
                                                                    String startAt, String endAt);

    Response<Paging<GomeSettlementSumOfShopDaily>> pagingSettlementSumOfShopDailys(Long id, Long adviseId, Long virtualCurrencyPayAdviceId, Long sumId,
                                                                                   Long sellerId, String sellerName, String sellerCode, Boolean payed,
                                                                                   String startAt, String endAt, Integer pageNo, Integer size);

    Response<Paging<GomeSettlement>> pagingSettlements(Long id, Long sumShopId, Long orderId, Long adviseDiscountId, Long sellerId, String sellerCode,
                                                       String sellerName, String innerChannel, Integer orderStatus, String paidStartAt, String paidEndAt,
                                                       String startAt, String endAt, String finishStartAt, String finishEndAt, Integer pageNo, Integer size);

    /** Criteria: sellerName (part), orderId, isHandle, startAt, endAt (of createdAt). */
    Response<Paging<GomeSettlementAbnormalTrack>> pagingAbnormalTracks(Integer pageNo, Integer size, Map<String, Object> criteria);

    /** Criteria: orderId, refundOrderId, sellerCode, couponInvoiceBatchNo, couponInvoiceStatus, startAt, endAt (of refundAt). */
    Response<Paging<GomeAfterSalesSettlement>> pagingAfterSalesSettlements(Integer pageNo, Integer size, Map<String, Object> criteria);

    /** Criteria: businessType, voucher, clearedVoucher, uniqueKey, status, startAt, endAt (of createdAt). */
    Response<Paging<VoucherDetail>> pagingVoucherDetails(Integer pageNo, Integer size, Map<String, Object> criteria);

    Response<Paging<GomeRebateDetail>> pagingRebateDetails(Long orderId, Integer source, Integer type, String startAt, String endAt, String budgetCode,
                                                           Integer pageNo, Integer size);

    Response<Paging<GomeInviteRebate>> pagingGomeInviteRebate(Integer pageNo, Integer size, Long userId, String userName, String budgetCode,
                                                              String startAt, String endAt);

    Response<Paging<RebateSumOfDaily>> pagingRebateSummary(Integer pageNo, Integer size, Long id, String budgetCode, String startAt, String endAt);
}
