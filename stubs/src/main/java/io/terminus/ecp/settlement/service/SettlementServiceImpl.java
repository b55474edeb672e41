// Stand-in implementation of the settlement centre's read, write and agent read services over the
// settlement records, computed from the order, order item, order track, pay stage, shop and agent
// records. The platform's commission rate is the config "settlement.commission.rate" (per mille, 0
// when unset); the exports build an .xls workbook of the given rows.
package io.terminus.ecp.settlement.service;

import cn.com.cyroza.settlement.model.AgentExtra;
import cn.com.cyroza.settlement.model.OrderItemRefundTrack;
import cn.com.cyroza.settlement.model.OrderTrack;
import cn.com.cyroza.settlement.model.TradePay;
import io.terminus.common.exception.ServiceException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.settlement.model.AfterSalesSettlement;
import io.terminus.ecp.settlement.model.AgentSettlementSumOfDaily;
import io.terminus.ecp.settlement.model.CommissionDetail;
import io.terminus.ecp.settlement.model.CopartnerSummary;
import io.terminus.ecp.settlement.model.PayChannelSumOfDaily;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.model.SettlementSumOfDaily;
import io.terminus.ecp.settlement.model.SettlementSumOfShopDaily;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Service;

@Service
public class SettlementServiceImpl implements SettlementReadService, SettlementWriteService, SettlementAgentReadService {
    private static final DateTimeFormatter DAY = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private final ConfigCenter configCenter;
    private final Store<Settlement> settlements;
    private final Store<CommissionDetail> details;
    private final Store<SettlementAbnormalTrack> tracks;
    private final Store<SettlementSumOfShopDaily> shopDailies;
    private final Store<SettlementSumOfDaily> dailies;
    private final Store<AgentSettlementSumOfDaily> agentDailies;
    private final Store<CopartnerSummary> copartnerSummaries;
    private final Store<PayChannelSumOfDaily> channelDailies;
    private final Store<AfterSalesSettlement> afterSales;
    private final Store<Order> orders;
    private final Store<OrderItem> orderItems;
    private final Store<io.terminus.ecp.trade.model.OrderTrack> orderTracks;
    private final Store<PayStage> payStages;
    private final Store<Shop> shops;

    public SettlementServiceImpl(Records records, ConfigCenter configCenter) {
        this.configCenter = configCenter;
        settlements = records.of(Settlement.class);
        details = records.of(CommissionDetail.class);
        tracks = records.of(SettlementAbnormalTrack.class);
        shopDailies = records.of(SettlementSumOfShopDaily.class);
        dailies = records.of(SettlementSumOfDaily.class);
        agentDailies = records.of(AgentSettlementSumOfDaily.class);
        copartnerSummaries = records.of(CopartnerSummary.class);
        channelDailies = records.of(PayChannelSumOfDaily.class);
        afterSales = records.of(AfterSalesSettlement.class);
        orders = records.of(Order.class);
        orderItems = records.of(OrderItem.class);
        orderTracks = records.of(io.terminus.ecp.trade.model.OrderTrack.class);
        payStages = records.of(PayStage.class);
        shops = records.of(Shop.class);
    }

    private static int num(Integer value) {
        return value == null ? 0 : value;
    }

    private static Date today() {
        return DateTime.now().withTimeAtStartOfDay().toDate();
    }

    private static boolean within(Date at, Date startAt, Date endAt) {
        return at != null && !at.before(startAt) && at.before(endAt);
    }

    /** Whether the date lies on the days from startAt to endAt (yyyy-MM-dd, both included, either may be empty). */
    private static boolean onDays(Date at, String startAt, String endAt) {
        return (startAt == null || startAt.isEmpty() || at != null && !at.before(DAY.parseDateTime(startAt).toDate()))
                && (endAt == null || endAt.isEmpty() || at != null && at.before(DAY.parseDateTime(endAt).plusDays(1).toDate()));
    }

    private static boolean contains(String value, String part) {
        return part == null || part.isEmpty() || (value != null && value.contains(part));
    }

    private static <T> Paging<T> page(List<T> found, Function<T, Long> id, Integer pageNo, Integer size) {
        found.sort(Comparator.comparing(id));
        return Store.page(found, pageNo, size);
    }

    private static <T> long sum(List<T> rows, ToLongFunction<T> value) {
        return rows.stream().mapToLong(value).sum();
    }

    private List<Settlement> lastDay() {
        Date now = new Date();
        return settlements.find(s -> within(s.getCreatedAt(), DateTime.now().minusDays(1).toDate(), now));
    }

    private int rate() {
        String rate = configCenter.get("settlement.commission.rate");
        return rate == null ? 0 : Integer.parseInt(rate.trim());
    }

    // ---- read ----

    @Override
    public Response<SettlementSumOfShopDaily> loadSettlementSumOfShopDaily(Long id) {
        SettlementSumOfShopDaily daily = shopDailies.get(id);
        return daily == null ? Response.fail("settlement.shop.daily.not.found") : Response.ok(daily);
    }

    @Override
    public Response<Paging<SettlementSumOfShopDaily>> pagingSettlementSumOfShopDailys(Long sellerId, Long shopId, String sellerName, Boolean payed,
                                                                                     String startAt, String endAt, Integer pageNo, Integer size) {
        return Response.ok(page(shopDailies.find(d -> (sellerId == null || sellerId.equals(d.getSellerId()))
                && (shopId == null || shopId.equals(d.getShopId())) && contains(d.getSellerName(), sellerName)
                && (payed == null || payed.equals(Boolean.TRUE.equals(d.getPayed()))) && onDays(d.getSumAt(), startAt, endAt)),
                SettlementSumOfShopDaily::getId, pageNo, size));
    }

    @Override
    public Response<Paging<Settlement>> pagingSettlements(Long sellerId, Long shopId, Long orderId, Integer type, String sellerName,
                                                          Integer orderStatus, String startAt, String endAt, Integer pageNo, Integer size) {
        return Response.ok(page(settlements.find(s -> (sellerId == null || sellerId.equals(s.getSellerId()))
                && (shopId == null || shopId.equals(s.getShopId())) && (orderId == null || orderId.equals(s.getOrderId()))
                && (type == null || type.equals(s.getType())) && contains(s.getSellerName(), sellerName)
                && (orderStatus == null || orderStatus.equals(s.getOrderStatus())) && onDays(s.getCreatedAt(), startAt, endAt)),
                Settlement::getId, pageNo, size));
    }

    @Override
    public Response<Paging<SettlementAbnormalTrack>> pagingAbnormalTracks(Integer pageNo, Integer size, Map<String, Object> criteria) {
        Object orderId = criteria.get("orderId");
        Object isHandle = criteria.get("isHandle");
        return Response.ok(page(tracks.find(t -> (orderId == null || orderId.toString().equals(String.valueOf(t.getOrderId())))
                && contains(t.getSellerName(), (String) criteria.get("sellerName"))
                && (isHandle == null || "1".equals(isHandle.toString()) == Boolean.TRUE.equals(t.getIsHandle()))
                && onDays(t.getCreatedAt(), (String) criteria.get("startAt"), (String) criteria.get("endAt"))),
                SettlementAbnormalTrack::getId, pageNo, size));
    }

    @Override
    public Response<List<CommissionDetail>> findCommssionDetailBySystemNo(String systemNo) {
        if (systemNo == null || systemNo.isEmpty()) {
            return Response.fail("settlement.system.no.empty");
        }
        List<CommissionDetail> found = details.find(d -> systemNo.equals(d.getSystemNo()));
        found.sort(Comparator.comparing(CommissionDetail::getId));
        return Response.ok(found);
    }

    @Override
    public Response<Settlement> findByOrderId(Long orderId) {
        return Response.ok(settlements.findOne(s -> Objects.equals(s.getOrderId(), orderId)));
    }

    @Override
    public Response<SettlementAbnormalTrack> findSettlementAbnormalTrackByOrderId(Long orderId) {
        return Response.ok(tracks.findOne(t -> Objects.equals(t.getOrderId(), orderId)));
    }

    @Override
    public Response<AgentSettlementSumOfDaily> loadAgentSettlementSumOfDailyById(Long id) {
        AgentSettlementSumOfDaily daily = agentDailies.get(id);
        return daily == null ? Response.fail("settlement.agent.daily.not.found") : Response.ok(daily);
    }

    // ---- exports ----

    private static String day(Date at) {
        return at == null ? "" : DAY.print(at.getTime());
    }

    private static String time(Date at) {
        return at == null ? "" : TIME.print(at.getTime());
    }

    private static Object yuan(Number cents) {
        return cents == null ? "" : cents.longValue() / 100.0;
    }

    private static <T> Response<Workbook> workbook(String sheetName, String[] headers, List<T> rows, Function<T, Object[]> cells) {
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet(sheetName);
        Row header = sheet.createRow(0);
        for (int i = 0; i < headers.length; i++) {
            header.createCell(i).setCellValue(headers[i]);
        }
        for (int r = 0; r < rows.size(); r++) {
            Row row = sheet.createRow(r + 1);
            Object[] values = cells.apply(rows.get(r));
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof Number) {
                    row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
                } else {
                    row.createCell(i).setCellValue(Objects.toString(values[i], ""));
                }
            }
        }
        return Response.ok(workbook);
    }

    @Override
    public Response<Workbook> exportShopDailySettlement(List<SettlementSumOfShopDaily> rows) {
        return workbook("商家日汇总", new String[]{"日期", "商家", "店铺", "订单数", "订单金额", "佣金", "第三方手续费", "退款金额", "商家应收", "是否打款", "打款时间"},
                rows, d -> new Object[]{day(d.getSumAt()), d.getSellerName(), d.getShopName(), d.getOrderCount(), yuan(d.getFee()), yuan(d.getCommission()),
                        yuan(d.getThirdPartyCommission()), yuan(d.getRefundFee()), yuan(d.getSellerEarning()), Boolean.TRUE.equals(d.getPayed()) ? "是" : "否", time(d.getPaidAt())});
    }

    @Override
    public Response<Workbook> exportSettlement(List<Settlement> rows) {
        return workbook("结算账务记录", new String[]{"订单号", "交易流水号", "商家", "店铺", "订单状态", "支付渠道", "订单金额", "佣金", "第三方手续费", "退款金额", "商家应收", "是否扣款", "结算时间"},
                rows, s -> new Object[]{s.getOrderId(), s.getTradeNo(), s.getSellerName(), s.getShopName(), s.getOrderStatus(), s.getChannel(), yuan(s.getFee()),
                        yuan(s.getCommission()), yuan(s.getThirdPartyCommission()), yuan(s.getRefundFee()), yuan(s.getSellerEarning()),
                        Boolean.TRUE.equals(s.getIsDeducted()) ? "是" : "否", time(s.getCreatedAt())});
    }

    @Override
    public Response<Workbook> exportSettlementAbnormal(List<SettlementAbnormalTrack> rows) {
        return workbook("挂账记录", new String[]{"订单号", "交易流水号", "商家", "店铺", "订单状态", "支付代码", "合并支付", "原因", "是否处理", "记录时间"},
                rows, t -> new Object[]{t.getOrderId(), t.getTradeNo(), t.getSellerName(), t.getShopName(), t.getOrderStatus(), t.getPaymentCode(),
                        Boolean.TRUE.equals(t.getMergePaid()) ? "是" : "否", t.getDescription(), Boolean.TRUE.equals(t.getIsHandle()) ? "是" : "否", time(t.getCreatedAt())});
    }

    // ---- settling orders ----

    @Override
    public Response<Long> generateSettlement(Long orderId, OrderTrack orderTrack, TradePay tradePay) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new ServiceException("settlement.order.not.found");
        }
        if (!Objects.equals(tradePay.getStatus(), 1)) {
            throw new ServiceException("settlement.trade.pay.unpaid");
        }
        // A merged payment paid every order of its system number.
        long ordersFee = Boolean.TRUE.equals(tradePay.getMergePaid())
                ? orderTracks.find(t -> Objects.equals(t.getSystemNo(), tradePay.getSystemNo())).stream()
                        .map(t -> orders.get(t.getOrderId())).filter(Objects::nonNull).mapToLong(o -> num(o.getFee())).sum()
                : num(order.getFee());
        if (ordersFee != num(tradePay.getFee())) {
            throw new ServiceException("settlement.pay.fee.mismatch");
        }
        int rate = rate();
        Date now = new Date();
        details.find(d -> Objects.equals(d.getOrderId(), orderId)).forEach(d -> details.delete(d.getId()));
        List<OrderItem> items = orderItems.find(i -> Objects.equals(i.getOrderId(), orderId));
        int commission = 0;
        for (OrderItem item : items.isEmpty() ? Arrays.asList((OrderItem) null) : items) {
            CommissionDetail detail = new CommissionDetail();
            detail.setSystemNo(tradePay.getSystemNo());
            detail.setOrderId(orderId);
            detail.setSellerId(order.getSellerId());
            detail.setOrderItemId(item == null ? null : item.getId());
            detail.setItemName(item == null ? null : item.getItemName());
            detail.setFee(item == null ? num(order.getFee()) : num(item.getFee()));
            detail.setRate(rate);
            detail.setCommission(detail.getFee() * rate / 1000);
            detail.setCreatedAt(now);
            details.create(detail);
            commission += detail.getCommission();
        }
        long stagesFee = payStages.find(s -> Objects.equals(s.getSystemNo(), tradePay.getSystemNo())).stream().mapToLong(s -> num(s.getThirdPartyFee())).sum();
        int thirdParty = num(tradePay.getFee()) == 0 ? 0 : (int) (stagesFee * num(order.getFee()) / num(tradePay.getFee()));
        Shop shop = shops.findOne(s -> Objects.equals(s.getUserId(), order.getSellerId()));

        Settlement settlement = settlements.findOne(s -> Objects.equals(s.getOrderId(), orderId));
        if (settlement == null) {
            settlement = new Settlement();
            settlement.setCreatedAt(now);
            settlement.setRefundFee(0);
            settlement.setIsDeducted(false);
        }
        settlement.setOrderId(orderId);
        settlement.setSystemNo(tradePay.getSystemNo());
        settlement.setTradeNo(orderTrack.getTradeNo());
        settlement.setSellerId(order.getSellerId());
        settlement.setSellerName(shop == null ? null : shop.getUserName());
        settlement.setShopId(shop == null ? null : shop.getId());
        settlement.setShopName(shop == null ? null : shop.getName());
        settlement.setType(order.getType());
        settlement.setPayType(orderTrack.getPayType());
        settlement.setOrderStatus(order.getStatus());
        settlement.setPaymentCode(orderTrack.getPayCode());
        settlement.setChannel(tradePay.getChannel());
        settlement.setFee(num(order.getFee()));
        settlement.setCommission(commission);
        settlement.setThirdPartyCommission(thirdParty);
        settlement.setSellerEarning(settlement.getFee() - commission - thirdParty - afterSales.find(a -> Objects.equals(a.getOrderId(), orderId))
                .stream().mapToInt(a -> num(a.getSellerDeduction())).sum());
        settlement.setUpdatedAt(now);
        if (settlement.getId() == null) {
            settlements.create(settlement);
        }
        return Response.ok(settlement.getId());
    }

    @Override
    public Response<Boolean> setIsHandle(Long orderId) {
        SettlementAbnormalTrack track = tracks.findOne(t -> Objects.equals(t.getOrderId(), orderId));
        if (track == null) {
            return Response.ok(false);
        }
        track.setIsHandle(true);
        track.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> confirmPay(Long id) {
        SettlementSumOfShopDaily daily = shopDailies.get(id);
        if (daily == null) {
            return Response.fail("settlement.shop.daily.not.found");
        }
        if (Boolean.TRUE.equals(daily.getPayed())) {
            return Response.fail("settlement.already.payed");
        }
        daily.setPayed(true);
        daily.setPaidAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> confirmAgentPay(Long id) {
        AgentSettlementSumOfDaily daily = agentDailies.get(id);
        if (daily == null) {
            return Response.fail("settlement.agent.daily.not.found");
        }
        if (Boolean.TRUE.equals(daily.getPayed())) {
            return Response.fail("settlement.already.payed");
        }
        daily.setPayed(true);
        daily.setPaidAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> setIsDeducted(List<Long> ids, String description) {
        if (ids.isEmpty() || ids.stream().anyMatch(id -> settlements.get(id) == null)) {
            return Response.fail("settlement.not.found");
        }
        for (Long id : ids) {
            Settlement settlement = settlements.get(id);
            settlement.setIsDeducted(true);
            settlement.setDeductedDescription(description);
            settlement.setUpdatedAt(new Date());
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> generateAfterSalesSettlement(OrderItemRefundTrack refundTrack) {
        if (afterSales.findOne(a -> Objects.equals(a.getRefundTrackId(), refundTrack.getId())) != null) {
            return Response.ok(false);
        }
        Settlement settlement = settlements.findOne(s -> Objects.equals(s.getOrderId(), refundTrack.getOrderId()));
        if (settlement == null) {
            return Response.fail("settlement.not.found");
        }
        AfterSalesSettlement after = new AfterSalesSettlement();
        after.setRefundTrackId(refundTrack.getId());
        after.setOrderId(refundTrack.getOrderId());
        after.setOrderItemId(refundTrack.getOrderItemId());
        after.setSellerId(settlement.getSellerId());
        after.setRefundFee(num(refundTrack.getRefundAmount()));
        // The commission comes back in the share it was taken of the order.
        after.setCommissionBack(settlement.getFee() == 0 ? 0 : (int) ((long) after.getRefundFee() * settlement.getCommission() / settlement.getFee()));
        after.setSellerDeduction(after.getRefundFee() - after.getCommissionBack());
        after.setCreatedAt(new Date());
        afterSales.create(after);
        settlement.setRefundFee(num(settlement.getRefundFee()) + after.getRefundFee());
        settlement.setSellerEarning(settlement.getSellerEarning() - after.getSellerDeduction());
        settlement.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Long> createSettlementAbnormalTrack(SettlementAbnormalTrack track) {
        track.setCreatedAt(new Date());
        track.setUpdatedAt(track.getCreatedAt());
        return Response.ok((Long) tracks.create(track));
    }

    @Override
    public Response<Boolean> updateSettlementAbnormalTrack(SettlementAbnormalTrack track) {
        track.setUpdatedAt(new Date());
        return tracks.update(track) ? Response.ok(true) : Response.fail("settlement.abnormal.track.not.found");
    }

    // ---- daily sums ----

    @Override
    public Response<Long> generateSettlementSumOfShopDaily(cn.com.cyroza.settlement.model.Shop shop) {
        Date today = today();
        SettlementSumOfShopDaily daily = shopDailies.findOne(d -> Objects.equals(d.getShopId(), shop.getId()) && today.equals(d.getSumAt()));
        if (daily != null && Boolean.TRUE.equals(daily.getPayed())) {
            return Response.fail("settlement.already.payed");
        }
        List<Settlement> settled = lastDay().stream().filter(s -> Objects.equals(s.getSellerId(), shop.getUserId())).collect(Collectors.toList());
        Date now = new Date();
        List<AfterSalesSettlement> returned = afterSales.find(a -> Objects.equals(a.getSellerId(), shop.getUserId())
                && within(a.getCreatedAt(), DateTime.now().minusDays(1).toDate(), now));
        if (daily == null) {
            daily = new SettlementSumOfShopDaily();
            daily.setPayed(false);
            daily.setCreatedAt(now);
        }
        daily.setSellerId(shop.getUserId());
        daily.setSellerName(shop.getUserName());
        daily.setShopId(shop.getId());
        daily.setShopName(shop.getName());
        daily.setSumAt(today);
        daily.setOrderCount(settled.size());
        daily.setFee(sum(settled, s -> num(s.getFee())));
        daily.setCommission(sum(settled, s -> num(s.getCommission())) - sum(returned, a -> num(a.getCommissionBack())));
        daily.setThirdPartyCommission(sum(settled, s -> num(s.getThirdPartyCommission())));
        daily.setRefundFee(sum(returned, a -> num(a.getRefundFee())));
        daily.setSellerEarning(daily.getFee() - sum(settled, s -> num(s.getCommission())) - daily.getThirdPartyCommission()
                - sum(returned, a -> num(a.getSellerDeduction())));
        if (daily.getId() == null) {
            shopDailies.create(daily);
        }
        return Response.ok(daily.getId());
    }

    @Override
    public Response<Long> generateSettlementSumOfDaily(Date startAt, Date endAt) {
        List<Settlement> settled = settlements.find(s -> within(s.getCreatedAt(), startAt, endAt));
        List<AfterSalesSettlement> returned = afterSales.find(a -> within(a.getCreatedAt(), startAt, endAt));
        SettlementSumOfDaily daily = todaysSum();
        daily.setOrderCount(settled.size());
        daily.setFee(sum(settled, s -> num(s.getFee())));
        daily.setCommission(sum(settled, s -> num(s.getCommission())) - sum(returned, a -> num(a.getCommissionBack())));
        daily.setThirdPartyCommission(sum(settled, s -> num(s.getThirdPartyCommission())));
        daily.setRefundFee(sum(returned, a -> num(a.getRefundFee())));
        daily.setSellerEarning(daily.getFee() - sum(settled, s -> num(s.getCommission())) - daily.getThirdPartyCommission()
                - sum(returned, a -> num(a.getSellerDeduction())));
        return Response.ok(daily.getId());
    }

    private SettlementSumOfDaily todaysSum() {
        Date today = today();
        SettlementSumOfDaily daily = dailies.findOne(d -> today.equals(d.getSumAt()));
        if (daily == null) {
            daily = new SettlementSumOfDaily();
            daily.setSumAt(today);
            daily.setCreatedAt(new Date());
            dailies.create(daily);
        }
        return daily;
    }

    @Override
    public Response<Long> generateSettlementSumOfAgentDaily(AgentExtra agent) {
        Date today = today();
        AgentSettlementSumOfDaily daily = agentDailies.findOne(d -> Objects.equals(d.getAgentId(), agent.getUserId()) && today.equals(d.getSumAt()));
        if (daily != null && Boolean.TRUE.equals(daily.getPayed())) {
            return Response.fail("settlement.already.payed");
        }
        List<Long> sellers = agent.getSellerIds() == null ? List.of() : agent.getSellerIds();
        List<Settlement> settled = lastDay().stream().filter(s -> sellers.contains(s.getSellerId())).collect(Collectors.toList());
        if (daily == null) {
            daily = new AgentSettlementSumOfDaily();
            daily.setPayed(false);
        }
        daily.setAgentId(agent.getUserId());
        daily.setAgentName(agent.getUserName());
        daily.setSumAt(today);
        daily.setOrderCount(settled.size());
        daily.setFee(sum(settled, s -> num(s.getFee())));
        daily.setCommission(sum(settled, s -> num(s.getCommission())));
        daily.setAgentCommission(daily.getCommission() * num(agent.getRate()) / 1000);
        if (daily.getId() == null) {
            agentDailies.create(daily);
        }
        return Response.ok(daily.getId());
    }

    @Override
    public Response<Long> generateAgentSettlementSumOfDaily() {
        Date today = today();
        SettlementSumOfDaily daily = todaysSum();
        daily.setAgentCommission(sum(agentDailies.find(d -> today.equals(d.getSumAt())), d -> d.getAgentCommission() == null ? 0 : d.getAgentCommission()));
        return Response.ok(daily.getId());
    }

    @Override
    public Response<Boolean> generateCopartnerSummaries() {
        Map<Long, List<AgentSettlementSumOfDaily>> byAgent = agentDailies.list().stream()
                .filter(d -> d.getAgentId() != null).collect(Collectors.groupingBy(AgentSettlementSumOfDaily::getAgentId));
        byAgent.forEach((agentId, rows) -> {
            CopartnerSummary summary = copartnerSummaries.findOne(c -> agentId.equals(c.getAgentId()));
            if (summary == null) {
                summary = new CopartnerSummary();
                summary.setAgentId(agentId);
                copartnerSummaries.create(summary);
            }
            summary.setAgentName(rows.get(rows.size() - 1).getAgentName());
            summary.setOrderCount((int) sum(rows, d -> num(d.getOrderCount())));
            summary.setFee(sum(rows, d -> d.getFee() == null ? 0 : d.getFee()));
            summary.setAgentCommission(sum(rows, d -> d.getAgentCommission() == null ? 0 : d.getAgentCommission()));
            summary.setPaidCommission(sum(rows, d -> Boolean.TRUE.equals(d.getPayed()) && d.getAgentCommission() != null ? d.getAgentCommission() : 0));
            summary.setUpdatedAt(new Date());
        });
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> generatePayChannelSumDaily() {
        Date today = today();
        Map<String, List<Settlement>> byChannel = lastDay().stream().filter(s -> s.getChannel() != null)
                .collect(Collectors.groupingBy(Settlement::getChannel));
        byChannel.forEach((channel, rows) -> {
            PayChannelSumOfDaily daily = channelDailies.findOne(d -> channel.equals(d.getChannel()) && today.equals(d.getSumAt()));
            if (daily == null) {
                daily = new PayChannelSumOfDaily();
                daily.setChannel(channel);
                daily.setSumAt(today);
                channelDailies.create(daily);
            }
            daily.setTradeCount((int) rows.stream().map(Settlement::getSystemNo).distinct().count());
            daily.setFee(sum(rows, s -> num(s.getFee())));
            daily.setThirdPartyFee(sum(rows, s -> num(s.getThirdPartyCommission())));
        });
        return Response.ok(true);
    }
}
