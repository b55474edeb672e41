// Stand-in implementation of the settlement module's read, write and job services over the
// settlement records (contracts, channel details and sums, shop sums, settlements, abnormal tracks,
// after-sales settlements, vouchers, rebates, tax points); the orders come from the Order records.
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
import cn.com.cyroza.settlement.model.GomeTax;
import cn.com.cyroza.settlement.model.ReasonInfo;
import cn.com.cyroza.settlement.model.RebateSumOfDaily;
import cn.com.cyroza.settlement.model.SellerContract;
import cn.com.cyroza.settlement.model.VoucherDetail;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.model.Order;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class GomeSettlementServiceImpl implements GomeSettlementReadService, GomeSettlementWriteService, GomeSettlementJobService {
    private final Records records;

    public GomeSettlementServiceImpl(Records records) {
        this.records = records;
    }

    /** Whether the criterion is absent (null or empty) or equals the value (compared as text). */
    static boolean is(Object wanted, Object value) {
        return wanted == null || "".equals(wanted) || Objects.equals(String.valueOf(wanted), String.valueOf(value));
    }

    static boolean holds(Object part, String text) {
        return part == null || part.toString().isEmpty() || text != null && text.contains(part.toString());
    }

    /** The date of yyyy-MM-dd[ HH:mm:ss[.SSS]] text, or null when absent. */
    static Date date(Object text) {
        if (text == null || text.toString().isEmpty()) {
            return null;
        }
        String s = text.toString();
        try {
            return new SimpleDateFormat(s.length() > 19 ? "yyyy-MM-dd HH:mm:ss.SSS" : s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date.invalid");
        }
    }

    /** Whether the time lies in [start, end); an absent bound is open. */
    static boolean within(Date time, Object start, Object end) {
        Date from = date(start), to = date(end);
        return (from == null || time != null && !time.before(from)) && (to == null || time != null && time.before(to));
    }

    static long sum(List<?> rows, String property) {
        return rows.stream().map(r -> new BeanWrapperImpl(r).getPropertyValue(property))
                .mapToLong(v -> v == null ? 0 : ((Number) v).longValue()).sum();
    }

    /** A page (by id) of the records of the type that pass the filter; a bad date fails. */
    private <T> Response<Paging<T>> page(Class<T> type, Predicate<T> filter, Integer pageNo, Integer size) {
        try {
            List<T> found = records.of(type).find(filter);
            found.sort(Comparator.comparing(r -> ((Number) new BeanWrapperImpl(r).getPropertyValue("id")).longValue()));
            return Response.ok(Store.page(found, pageNo, size));
        } catch (IllegalArgumentException e) {
            return Response.fail(e.getMessage());
        }
    }

    @Override
    public Response<Paging<SellerContract>> pagingSellerContracts(Integer pageNo, Integer size, Map<String, Object> c) {
        return page(SellerContract.class, s -> Objects.equals(s.getStatus(), 1) && is(c.get("sellerId"), s.getSellerId())
                && holds(c.get("sellerName"), s.getSellerName()) && is(c.get("contractCode"), s.getContractCode())
                && within(s.getStartAt(), c.get("startAt"), null) && within(s.getEndAt(), null, c.get("endAt")), pageNo, size);
    }

    @Override
    public Response<List<ReasonInfo>> findReasonInfos() {
        return Response.ok(page(ReasonInfo.class, r -> true, 1, Integer.MAX_VALUE).getResult().getData());
    }

    @Override
    public Response<Paging<GomeSettlementPaymentSummary>> pagingPaymentSummary(Integer pageNo, Integer size, Long verifyId, String channel,
                                                                               String startAt, String endAt) {
        return page(GomeSettlementPaymentSummary.class, s -> is(verifyId, s.getVerifyId()) && is(channel, s.getChannel())
                && within(s.getSummarisedAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementVerifiedSumDaily>> pagingVerifySummary(Integer pageNo, Integer size, String channel, Integer status,
                                                                                String startAt, String endAt) {
        return page(GomeSettlementVerifiedSumDaily.class, s -> is(channel, s.getChannel()) && is(status, s.getStatus())
                && within(s.getSummedAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementPaymentDetail>> pagingPaymentDetail(Integer pageNo, Integer size, Long summaryId, Long orderId, String paymentCode,
                                                                             String channel, Integer status, Integer errors, String startAt, String endAt) {
        return page(GomeSettlementPaymentDetail.class, d -> is(summaryId, d.getSummaryId()) && is(orderId, d.getOrderId())
                && is(paymentCode, d.getPaymentCode()) && is(channel, d.getChannel()) && is(status, d.getStatus()) && is(errors, d.getErrors())
                && within(d.getPaidAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementRefundSummary>> pagingRefundSummary(Integer pageNo, Integer size, Long verifyId, String channel, Integer type,
                                                                             String startAt, String endAt) {
        return page(GomeSettlementRefundSummary.class, s -> is(verifyId, s.getVerifyId()) && is(channel, s.getChannel()) && is(type, s.getType())
                && within(s.getSummarisedAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementRefundDetail>> pagingRefundDetail(Integer pageNo, Integer size, Long summaryId, Long orderId, Long orderItemId,
                                                                           String paymentCode, String batchNo, String channel, Integer status, Integer type,
                                                                           String startAt, String endAt) {
        return page(GomeSettlementRefundDetail.class, d -> is(summaryId, d.getSummaryId()) && is(orderId, d.getOrderId())
                && is(orderItemId, d.getOrderItemId()) && is(paymentCode, d.getPaymentCode()) && is(batchNo, d.getBatchNo())
                && is(channel, d.getChannel()) && is(status, d.getStatus()) && is(type, d.getType())
                && within(d.getRefundAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementSumOfShopDaily>> pagingSettlementSumOfShopDailys(Long id, Long adviseId, Long virtualCurrencyPayAdviceId, Long sumId,
                                                                                          Long sellerId, String sellerName, String sellerCode, Boolean payed,
                                                                                          String startAt, String endAt, Integer pageNo, Integer size) {
        return page(GomeSettlementSumOfShopDaily.class, s -> is(id, s.getId()) && is(adviseId, s.getAdviseId())
                && is(virtualCurrencyPayAdviceId, s.getVirtualCurrencyPayAdviceId()) && is(sumId, s.getSumId()) && is(sellerId, s.getSellerId())
                && holds(sellerName, s.getSellerName()) && is(sellerCode, s.getSellerCode()) && is(payed, s.getPayed())
                && within(s.getSumAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlement>> pagingSettlements(Long id, Long sumShopId, Long orderId, Long adviseDiscountId, Long sellerId, String sellerCode,
                                                              String sellerName, String innerChannel, Integer orderStatus, String paidStartAt, String paidEndAt,
                                                              String startAt, String endAt, String finishStartAt, String finishEndAt, Integer pageNo, Integer size) {
        return page(GomeSettlement.class, s -> is(id, s.getId()) && is(sumShopId, s.getSumShopId()) && is(orderId, s.getOrderId())
                && is(adviseDiscountId, s.getAdviseDiscountId()) && is(sellerId, s.getSellerId()) && is(sellerCode, s.getSellerCode())
                && holds(sellerName, s.getSellerName()) && is(innerChannel, s.getInnerChannel()) && is(orderStatus, s.getOrderStatus())
                && within(s.getPaidAt(), paidStartAt, paidEndAt) && within(s.getCreatedAt(), startAt, endAt)
                && within(s.getFinishedAt(), finishStartAt, finishEndAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeSettlementAbnormalTrack>> pagingAbnormalTracks(Integer pageNo, Integer size, Map<String, Object> c) {
        return page(GomeSettlementAbnormalTrack.class, t -> holds(c.get("sellerName"), t.getSellerName()) && is(c.get("orderId"), t.getOrderId())
                && is(c.get("isHandle"), t.getIsHandle()) && within(t.getCreatedAt(), c.get("startAt"), c.get("endAt")), pageNo, size);
    }

    @Override
    public Response<Paging<GomeAfterSalesSettlement>> pagingAfterSalesSettlements(Integer pageNo, Integer size, Map<String, Object> c) {
        return page(GomeAfterSalesSettlement.class, s -> is(c.get("orderId"), s.getOrderId()) && is(c.get("refundOrderId"), s.getRefundOrderId())
                && is(c.get("sellerCode"), s.getSellerCode()) && is(c.get("couponInvoiceBatchNo"), s.getCouponInvoiceBatchNo())
                && is(c.get("couponInvoiceStatus"), s.getCouponInvoiceStatus()) && within(s.getRefundAt(), c.get("startAt"), c.get("endAt")), pageNo, size);
    }

    @Override
    public Response<Paging<VoucherDetail>> pagingVoucherDetails(Integer pageNo, Integer size, Map<String, Object> c) {
        return page(VoucherDetail.class, v -> is(c.get("businessType"), v.getBusinessType()) && is(c.get("voucher"), v.getVoucher())
                && is(c.get("clearedVoucher"), v.getClearedVoucher()) && is(c.get("uniqueKey"), v.getUniqueKey()) && is(c.get("status"), v.getStatus())
                && within(v.getCreatedAt(), c.get("startAt"), c.get("endAt")), pageNo, size);
    }

    @Override
    public Response<Paging<GomeRebateDetail>> pagingRebateDetails(Long orderId, Integer source, Integer type, String startAt, String endAt, String budgetCode,
                                                                  Integer pageNo, Integer size) {
        return page(GomeRebateDetail.class, d -> is(orderId, d.getOrderId()) && is(source, d.getSource()) && is(type, d.getType())
                && is(budgetCode, d.getBudgetCode()) && within(d.getCreatedAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<GomeInviteRebate>> pagingGomeInviteRebate(Integer pageNo, Integer size, Long userId, String userName, String budgetCode,
                                                                     String startAt, String endAt) {
        return page(GomeInviteRebate.class, r -> is(userId, r.getUserId()) && holds(userName, r.getUserName()) && is(budgetCode, r.getBudgetCode())
                && within(r.getCreatedAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Paging<RebateSumOfDaily>> pagingRebateSummary(Integer pageNo, Integer size, Long id, String budgetCode, String startAt, String endAt) {
        return page(RebateSumOfDaily.class, r -> is(id, r.getId()) && is(budgetCode, r.getBudgetCode()) && within(r.getSumAt(), startAt, endAt), pageNo, size);
    }

    @Override
    public Response<Boolean> updateCouponInvoiceStatus(List<String> batchNos) {
        List<GomeAfterSalesSettlement> found = records.of(GomeAfterSalesSettlement.class).find(s -> batchNos.contains(s.getCouponInvoiceBatchNo()));
        for (String batchNo : batchNos) {
            if (found.stream().noneMatch(s -> batchNo.equals(s.getCouponInvoiceBatchNo()))) {
                return Response.fail("coupon.invoice.batch.not.found");
            }
        }
        found.forEach(s -> s.setCouponInvoiceStatus(1));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> createGomeTax(GomeTax tax) {
        Store<GomeTax> taxes = records.of(GomeTax.class);
        if (tax.getName() == null || tax.getTaxPoint() == null) {
            return Response.fail("gome.tax.invalid");
        }
        if (taxes.findOne(t -> tax.getName().equals(t.getName())) != null) {
            return Response.fail("gome.tax.exists");
        }
        tax.setId(null);
        taxes.create(tax);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateGomeTax(GomeTax tax) {
        return tax.getId() != null && records.of(GomeTax.class).update(tax) ? Response.ok(true) : Response.fail("gome.tax.not.found");
    }

    @Override
    public Response<Boolean> deleteGomeTax(Long id) {
        return records.of(GomeTax.class).delete(id) ? Response.ok(true) : Response.fail("gome.tax.not.found");
    }

    @Override
    public Response<Boolean> repairAbnormalSettlement(Long orderId) {
        GomeSettlementAbnormalTrack track = records.of(GomeSettlementAbnormalTrack.class)
                .findOne(t -> Objects.equals(t.getOrderId(), orderId) && !Boolean.TRUE.equals(t.getIsHandle()));
        Order order = records.of(Order.class).get(orderId);
        if (track == null || order == null) {
            return Response.fail("abnormal.track.not.found");
        }
        Store<GomeSettlement> settlements = records.of(GomeSettlement.class);
        GomeSettlement settlement = settlements.findOne(s -> orderId.equals(s.getOrderId()));
        if (settlement == null) {
            settlement = new GomeSettlement();
            settlement.setOrderId(orderId);
            settlement.setCreatedAt(new Date());
            settlements.create(settlement);
        }
        settlement.setSellerId(order.getSellerId());
        settlement.setSellerName(track.getSellerName());
        settlement.setInnerChannel(track.getChannel());
        settlement.setOrderStatus(order.getStatus());
        settlement.setReceivable(order.getFee() == null ? null : (long) order.getFee());
        settlement.setFee(order.getFee() == null ? null : (long) order.getFee());
        settlement.setShipFee(order.getShipFee() == null ? null : (long) order.getShipFee());
        track.setIsHandle(true);
        return Response.ok(true);
    }

    private <T> List<T> channelRows(Class<T> type, String channel, Function<T, String> channelOf, Function<T, Date> timeOf, Date startAt, Date endAt) {
        return records.of(type).find(r -> channel.equals(channelOf.apply(r)) && timeOf.apply(r) != null
                && !timeOf.apply(r).before(startAt) && timeOf.apply(r).before(endAt));
    }

    @Override
    public Response<Boolean> generateGomeSettlementPaymentSummary(List<String> channels, Date startAt, Date endAt) {
        for (String channel : channels) {
            List<GomeSettlementPaymentDetail> details = channelRows(GomeSettlementPaymentDetail.class, channel,
                    GomeSettlementPaymentDetail::getChannel, GomeSettlementPaymentDetail::getPaidAt, startAt, endAt);
            GomeSettlementPaymentSummary summary = new GomeSettlementPaymentSummary();
            summary.setChannel(channel);
            summary.setSummarisedAt(startAt);
            summary.setFee(sum(details, "fee"));
            summary.setThirdPartyFee(sum(details, "thirdPartyFee"));
            summary.setNetIncome(summary.getFee() - summary.getThirdPartyFee());
            Long summaryId = (Long) records.of(GomeSettlementPaymentSummary.class).create(summary);
            details.forEach(d -> d.setSummaryId(summaryId));
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> generateSettlementVerifiedSum(List<String> channels, Date startAt, Date endAt) {
        for (String channel : channels) {
            List<GomeSettlementPaymentDetail> paid = channelRows(GomeSettlementPaymentDetail.class, channel,
                    GomeSettlementPaymentDetail::getChannel, GomeSettlementPaymentDetail::getPaidAt, startAt, endAt);
            List<GomeSettlementRefundDetail> refunded = channelRows(GomeSettlementRefundDetail.class, channel,
                    GomeSettlementRefundDetail::getChannel, GomeSettlementRefundDetail::getRefundAt, startAt, endAt);
            GomeSettlementVerifiedSumDaily sum = new GomeSettlementVerifiedSumDaily();
            sum.setChannel(channel);
            sum.setSummedAt(startAt);
            sum.setStatus(1);
            sum.setFee(sum(paid, "fee"));
            sum.setServiceFee(sum(paid, "thirdPartyFee"));
            sum.setRefundFee(sum(refunded, "fee"));
            sum.setAmount(sum.getFee() - sum.getRefundFee());
            sum.setIncome(sum.getAmount() - sum.getServiceFee());
            records.of(GomeSettlementVerifiedSumDaily.class).create(sum);
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> repairGomeSettlementPaymentDetailById(Long id) {
        GomeSettlementPaymentDetail detail = records.of(GomeSettlementPaymentDetail.class).get(id);
        if (detail == null) {
            return Response.fail("payment.detail.not.found");
        }
        if (detail.getFee() != null && detail.getThirdPartyRate() != null) {
            detail.setThirdPartyFee(Math.round(detail.getFee() * detail.getThirdPartyRate() / 10000.0));
        }
        boolean matches = Objects.equals(detail.getFee(), detail.getChannelFee());
        detail.setStatus(matches ? 1 : 0);
        detail.setErrors(matches ? 0 : 1);
        return Response.ok(true);
    }
}
