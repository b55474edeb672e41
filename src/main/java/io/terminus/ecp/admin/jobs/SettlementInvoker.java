/*
 * Runs the scheduled settlement jobs: hourly and daily passes turn orders and after-sales return
 * tracks into settlement records, and nightly passes build per-shop, per-agent, daily and
 * pay-channel summaries. Each paged job calls a private batch method with a growing page number
 * and stops when a page comes back empty or shorter than BATCH_SIZE. A failed page query throws
 * IllegalStateException from Preconditions, which ends that job's loop and is logged by the public
 * method. Failures on one shop, agent or order are caught inside the batch, so the rest of the
 * page still runs. Orders that cannot be settled become SettlementAbnormalTrack records published
 * as AbnormalTrackEvent through the dispatcher.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import io.terminus.common.exception.ServiceException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.Arguments;
import io.terminus.common.utils.BeanMapper;
import io.terminus.ecp.common.event.CoreEventDispatcher;
import io.terminus.ecp.event.settlement.AbnormalTrackEvent;
import io.terminus.ecp.pay.model.TradePay;
import io.terminus.ecp.pay.service.PayReadService;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.service.SettlementReadService;
import io.terminus.ecp.settlement.service.SettlementWriteService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.ecp.user.model.AgentExtra;
import io.terminus.ecp.user.service.AgentReadService;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.engine.MessageSources;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 结算job
 */
@Component
@Profile({"settlement", "all", "dev", "test","standalone"})
public class SettlementInvoker {

    private static final Logger log = LoggerFactory.getLogger(SettlementInvoker.class);

    // Used only to print timestamps in the begin and done log lines.
    private static final DateTimeFormatter DFT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    // Page size for every paged query; a page holding exactly this many rows is taken to mean
    // another page may follow.
    static final Integer BATCH_SIZE = 100;

    // Shared by every job; all summaries and settlement records are written through this service.
    @Autowired
    private SettlementWriteService settlementWriteService;

    @Autowired
    private ShopReadService shopReadService;

    @Autowired
    private OrderReadService orderReadService;

    // Receives the AbnormalTrackEvent for each order that could not be settled.
    @Autowired
    private CoreEventDispatcher dispatcher;

    // Turns an exception message, used as a key, into the description stored on an abnormal track.
    @Autowired
    private MessageSources messageSources;

    @Autowired
    private AgentReadService agentReadService;

    @Autowired
    private PayReadService payReadService;

    @Autowired
    private SettlementReadService settlementReadService;

    /**
     * 生成最近一小时的结算信息
     */
    @Scheduled(cron = "0 0 * * * *")
    public void generateSettlement() {
        // Scheduled on minute 0 of every hour by the cron expression above.
        log.info("[CRON-JOB] [GENERATE-SETTLEMENT] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Window is the hour ending now; a run at 10:00 reads orders from 09:00 to 10:00.
        Date startAt = DateTime.now().minusHours(1).toDate();
        Date endAt = DateTime.now().toDate();
        try {
            int pageNo = 1;
            // Keeps paging until a batch says no more; with 250 matching orders, pages 1 and 2
            // return true (100 rows each) and page 3 returns false (50 rows).
            boolean next = batchGenerateSettlements(startAt, endAt, pageNo, BATCH_SIZE);
            while (next) {
                next = batchGenerateSettlements(startAt, endAt, ++pageNo, BATCH_SIZE);
            }
        } catch (IllegalStateException e) {
            // Usually the checkState in the batch after a failed page query; pages already
            // processed keep their results, only the remaining pages are dropped.
            log.error("[CRON-JOB] [GENERATE-SETTLEMENT] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[CRON-JOB] [GENERATE-SETTLEMENT] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[CRON-JOB] [GENERATE-SETTLEMENT] done at {} cost {} ms", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }
    /**
     * 处理 生成结算信息 出现失败的情况对最近24小时的数据进行补发
     */
    @Scheduled(cron = "0 30 0 * * *")
    public void dumpGenerateSettlement() {
        log.info("[CRON-JOB] [SUM_GENERATE-SETTLEMENT] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Runs daily at 00:30 over the last 24 hours, overlapping the hourly runs; orders that
        // already have a settlement are skipped in batchGenerateSettlements, so only orders those
        // runs left out get new records.
        Date startAt = DateTime.now().minusHours(24).toDate();
        Date endAt = DateTime.now().toDate();
        try {
            int pageNo = 1;
            boolean next = batchGenerateSettlements(startAt, endAt, pageNo, BATCH_SIZE);
            while (next) {
                next = batchGenerateSettlements(startAt, endAt, ++pageNo, BATCH_SIZE);
            }
        } catch (IllegalStateException e) {
            log.error("[CRON-JOB] [SUM_GENERATE-SETTLEMENT] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[CRON-JOB] [SUM_GENERATE-SETTLEMENT] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[CRON-JOB] [SUM_GENERATE-SETTLEMENT] done at {} cost {} ms", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    /**
     * 手动处理 生成结算信息 出现失败的情况
     */
    public void handedGenerateSettlement(Date startAt, Date endAt) {
        // Not scheduled; the caller chooses the window, and startAt and endAt go to the order
        // query unchecked.
        log.info("[CRON-JOB] [HANDED-GENERATE-SETTLEMENT] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        try {
            int pageNo = 1;
            boolean next = batchGenerateSettlements(startAt, endAt, pageNo, BATCH_SIZE);
            while (next) {
                next = batchGenerateSettlements(startAt, endAt, ++pageNo, BATCH_SIZE);
            }
        } catch (IllegalStateException e) {
            log.error("[CRON-JOB] [HANDED-GENERATE-SETTLEMENT] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[CRON-JOB] [HANDED-GENERATE-SETTLEMENT] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[CRON-JOB] [HANDED-GENERATE-SETTLEMENT] done at {} cost {} ms", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    /**
     * 汇总shop的订单量
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void summary(){
        // Runs at 01:00, so a run at 01:00 today passes a window from 01:00 yesterday to 02:00
        // today.
        Date startAt = DateTime.now().minusDays(1).toDate();
        Date endAt = DateTime.now().plusHours(1).toDate();
        log.info("[SUMMARY-DAILY] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        try {
            int pageNo = 1;
            // Every shop page is handled before the daily sum; if a shop page query throws, the
            // same catch also skips summaryDailySettlements.
            boolean next = batchSummarySellerSettlements(pageNo, BATCH_SIZE);
            while (next) {
                next = batchSummarySellerSettlements(++pageNo, BATCH_SIZE);
            }
            // Only the window is passed; how the daily sum uses it is up to the write service.
            summaryDailySettlements(startAt, endAt);
        } catch (IllegalStateException e) {
            log.error("[CRON-JOB] [SUMMARY-SETTLEMENTS] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[CRON-JOB] [SUMMARY-SETTLEMENTS] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[CRON-JOB] [SUMMARY-DAILY] done at {} cost {} ms", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    /**
     * 汇总agent的结算信息
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void agentSummary(){
        log.info("[AGENT-SUMMARY-DAILY] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        try {
            int pageNo = 1;
            // Same paging pattern as the shop summary, over agents instead of shops.
            boolean next = batchSummaryAgentSettlements(pageNo, BATCH_SIZE);
            while (next) {
                next = batchSummaryAgentSettlements(++pageNo, BATCH_SIZE);
            }
            // Reached only after all agent pages finish without an uncaught exception.
            summaryDailyAgentSettlements();
        } catch (IllegalStateException e) {
            log.error("[AGENT-SUMMARY-SETTLEMENTS] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[AGENT-SUMMARY-SETTLEMENTS] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        // Cost is logged in seconds here, unlike the millisecond values in the order jobs above.
        log.info("[AGENT-SUMMARY-DAILY] done at {} cost {}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    /**
     * 生成所有代理商的结算信息
     */
    @Scheduled(cron = "0 0 2 * * *")
    public void agentSummaryAll() {
        log.info("[AGENT-SUMMARY-ALL] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // One call with no paging or window; a failure reported in the Response is only logged,
        // and there is no try block, so an exception from the call leaves the method before the
        // done log.
        Response<Boolean> resp = settlementWriteService.generateCopartnerSummaries();
        if(!resp.isSuccess()) {
            log.error("[AGENT-SUMMARY-ALL] failed error:{} ", resp.getError());
        }
        stopwatch.stop();
        log.info("[AGENT-SUMMARY-ALL] done at {} cost{}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    /**
     * 为最近一小时的售后信息生成结算信息job
     */
    @Scheduled(cron = "0 0 * * * *")
    public void generateAfterSalesSettlement() {
        log.info("[GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Same hourly window as generateSettlement, applied to after-sales return tracks.
        Date startAt = DateTime.now().minusHours(1).toDate();
        Date endAt = DateTime.now().toDate();
        try {
            int pageNo = 1;
            boolean next = batchGenerateAfterSalesSettlements(startAt, endAt, pageNo, BATCH_SIZE);
            while (next) {
                next = batchGenerateAfterSalesSettlements(startAt, endAt, ++pageNo, BATCH_SIZE);
            }
        } catch (IllegalStateException e) {
            log.error("[GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] done at {} cost {}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    /**
     * 为最近24小时的售后信息生成结算信息job
     */
    @Scheduled(cron = "0 30 0 * * *")
    public void dumpGenerateAfterSalesSettlement() {
        log.info("[SUM_GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Daily 00:30 rerun over 24 hours, overlapping the hourly after-sales runs.
        Date startAt = DateTime.now().minusHours(24).toDate();
        Date endAt = DateTime.now().toDate();
        try {
            int pageNo = 1;
            boolean next = batchGenerateAfterSalesSettlements(startAt, endAt, pageNo, BATCH_SIZE);
            while (next) {
                next = batchGenerateAfterSalesSettlements(startAt, endAt, ++pageNo, BATCH_SIZE);
            }
        } catch (IllegalStateException e) {
            log.error("[SUM_GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[SUM_GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }
        stopwatch.stop();
        log.info("[SUM_GENERATE-AFTER_RETURNS-SALES-SETTLEMENT] done at {} cost {}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    /**
     * 生成支付渠道的结算汇总记录
     */
    @Scheduled(cron = "0 0 1 * * *")
    public void channelSummary() {
        log.info("[CHANNEL-SUMMARY-DAILY] begin {}", DFT.print(DateTime.now()));
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Single call like agentSummaryAll; an error in the Response is logged and the job ends
        // normally.
        Response<Boolean> sumRes = settlementWriteService.generatePayChannelSumDaily();
        if(!sumRes.isSuccess()) {
            log.error("[CHANNEL-SUMMARY-DAILY] failed error:{} ", sumRes.getError());
        }
        stopwatch.stop();
        log.info("[CHANNEL-SUMMARY-DAILY] done at {} cost {}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    /**
     * 批量汇总商家当天销售量
     *
     * @param pageNo 分页号
     * @param size   分页数
     * @return 是否还有下一页
     */
    private boolean batchSummarySellerSettlements(int pageNo, int size) {
        // Shops in any of these three statuses are summarised.
        List<Integer> statuses = Lists.newArrayList(
                Shop.Status.FAIL.value(),
                Shop.Status.FROZEN.value(),
                Shop.Status.OK.value()
        );
        Response<Paging<Shop>> shopQueryResult = shopReadService.findBy(statuses, pageNo, size);
        // A failed query throws IllegalStateException, which ends the caller's paging loop.
        Preconditions.checkState(shopQueryResult.isSuccess(), shopQueryResult.getError());
        Paging<Shop> paging = shopQueryResult.getResult();
        List<Shop> shops = paging.getData();
        // Also catches the case where the previous page was exactly full: with 200 shops, page 3
        // is empty and returns false here.
        if (paging.getTotal().equals(0L) || CollectionUtils.isEmpty(shops)) {
            return Boolean.FALSE;
        }
        for (Shop shop : shops) {
            try {
                // The write service takes its own Shop type, so properties are copied into a new
                // instance for each shop.
                cn.com.cyroza.settlement.model.Shop shop_s =  new cn.com.cyroza.settlement.model.Shop();
                BeanMapper.copy(shop,shop_s);

                settlementWriteService.generateSettlementSumOfShopDaily(shop_s);
            } catch (IllegalStateException e) {
                // Per-shop errors are logged and the next shop is tried.
                log.error("fail to summary seller settlements with seller:{}, error:{}", shop, e.getMessage());
            } catch (Exception e) {
                log.error("fail to summary seller settlements with seller:{}, cause:{}", shop, Throwables.getStackTraceAsString(e));
            }
        }
        int current = shops.size();
        // A full page means there may be another; a short page ends the loop.
        return (current == size);
    }

    /**
     * 批量汇总代理商当天销售量
     *
     * @param pageNo 分页号
     * @param size   分页数
     * @return 是否还有下一页
     */
    private boolean batchSummaryAgentSettlements(int pageNo, int size) {
        // Agents in NORMAL or FROZEN status are summarised.
        List<Integer> statuses = Lists.newArrayList(
                AgentExtra.Status.NORMAL.value(),
                AgentExtra.Status.FROZEN.value()
        );
        Response<Paging<AgentExtra>> agentQueryResult = agentReadService.findBy(statuses, pageNo, size);
        // 如果查询失败直接抛异常
        Preconditions.checkState(agentQueryResult.isSuccess(), agentQueryResult.getError());

        Paging<AgentExtra> paging = agentQueryResult.getResult();
        List<AgentExtra> agentExtras = paging.getData();
        // 总数是0或没有数据直接退出
        if (paging.getTotal().equals(0L) || CollectionUtils.isEmpty(agentExtras)) {
            return Boolean.FALSE;
        }

        for (AgentExtra extra : agentExtras) {
            try {
                // Each agent is copied into the settlement module's AgentExtra type before the
                // write call.
                cn.com.cyroza.settlement.model.AgentExtra agentExtra_s = new cn.com.cyroza.settlement.model.AgentExtra();
                BeanMapper.copy(extra,agentExtra_s);
                settlementWriteService.generateSettlementSumOfAgentDaily(agentExtra_s);
            } catch (IllegalStateException e) {
                log.error("fail to summary agent settlements with agent:{}, error:{}", extra, e.getMessage());
            } catch (Exception e) {
                log.error("fail to summary agent settlements with agent:{}, cause:{}", extra, Throwables.getStackTraceAsString(e));
            }
        }
        int current = agentExtras.size();
        // Same rule as the shop batch: only a full page asks for another.
        return (current == size);
    }

    /**
     * 每日结算汇总job
     */
    private void summaryDailySettlements(Date startAt, Date endAt) {
        // Any result of this call is not checked here.
        settlementWriteService.generateSettlementSumOfDaily(startAt, endAt);
    }

    /**
     * 每日代理商结算汇总job
     */
    private void summaryDailyAgentSettlements() {
        settlementWriteService.generateAgentSettlementSumOfDaily();
    }

    /**
     * 生成结算信息
     *
     * @param startAt 订单开始时间
     * @param endAt   订单结束时间
     * @param pageNo  分页页码
     * @param size    分页大小
     * @return 是否还有下一页订单
     */
    private boolean batchGenerateSettlements(Date startAt, Date endAt, int pageNo, int size) {

        // The last three filter arguments are passed as null.
        Response<Paging<OrderTrack>> orderTrackResult = orderReadService.findNeedSettlementOrders(startAt, endAt, pageNo, size, null, null, null);
        Preconditions.checkState(orderTrackResult.isSuccess(), orderTrackResult.getError());

        Paging<OrderTrack> paging = orderTrackResult.getResult();
        List<OrderTrack> orderTracks = paging.getData();
        // 总数是0或没有数据直接退出
        if (paging.getTotal().equals(0L) || CollectionUtils.isEmpty(orderTracks)) {
            return Boolean.FALSE;
        }

        for (OrderTrack orderTrack : orderTracks) {
            Long orderId = orderTrack.getOrderId();

            // 检查结算数据是否已存在
            Response<Settlement> settlementRes = this.settlementReadService.findByOrderId(orderId);
            // A failed existence check skips the order with only a log line; no abnormal track is
            // published.
            if (!settlementRes.isSuccess()) {
                log.error("check already settle fail where order id: {}, error: {}", orderId, settlementRes.getError());
                continue;
            }
            // An existing settlement for the order means it is skipped, which keeps the
            // overlapping hourly and daily windows from writing it twice.
            if (Arguments.notNull(settlementRes.getResult())) {
                log.info("settlement already exist where order id: {} skip", orderId);
                continue;
            }

            // Declared outside the try so the catch can record merge-paid data on the track when
            // the pay was loaded before the failure.
            TradePay tradePay = null;

            // The shop is looked up by the seller's user id. A null result (a seller without a
            // shop) still gets its abnormal tracks, without the shop fields.
            Response<Shop> shopResponse = shopReadService.findByUserId(orderTrack.getSellerId());
            // A failed shop query skips the order without an abnormal track, unlike the pay lookup
            // failures below.
            if (!shopResponse.isSuccess()) {
                log.error("find shop by user id: {} fail, error: {}", orderTrack.getSellerId(), shopResponse.getError());
                continue;
            }
            Shop shop = shopResponse.getResult();
            try {
                // 没有内部流水号时记录异常结算信息
                if (Strings.isNullOrEmpty(orderTrack.getSystemNo())) {
                    String msg = "主键为" + orderTrack.getId() + "的orderTrack的systemNo为null";
                    SettlementAbnormalTrack track = generateTrack(orderTrack, null, shop, msg);
                    dispatcher.publish(new AbnormalTrackEvent(track));
                    log.error("load trade pay fail because system no is null track(id={})", orderTrack.getId());
                    continue;
                }
                Response<TradePay> tradePayRes = payReadService.findTradePayBySystemNo(orderTrack.getSystemNo());
                // A failed pay query also becomes an abnormal track; the order is not settled on
                // this run.
                if (!tradePayRes.isSuccess()) {
                    log.error("load trade pay by system no ={} fail", orderTrack.getSystemNo());
                    String msg = "根据内部流水号" + orderTrack.getSystemNo() + "查询订单支付信息(TradePay)失败";
                    SettlementAbnormalTrack track = generateTrack(orderTrack, null, shop, msg);
                    dispatcher.publish(new AbnormalTrackEvent(track));
                    continue;
                }

                tradePay = tradePayRes.getResult();
                // Order and pay are copied into the settlement module's own types, which
                // generateSettlement takes along with the order id.
                cn.com.cyroza.settlement.model.OrderTrack orderTrack_s = new cn.com.cyroza.settlement.model.OrderTrack();
                cn.com.cyroza.settlement.model.TradePay tradePay_s = new cn.com.cyroza.settlement.model.TradePay();
                BeanMapper.copy(orderTrack,orderTrack_s);
                BeanMapper.copy(tradePay,tradePay_s);
                settlementWriteService.generateSettlement(orderId, orderTrack_s, tradePay_s);

            } catch (ServiceException | IllegalStateException e) {
                // ServiceException and IllegalStateException from the write path become abnormal
                // tracks carrying the mapped message.
                log.error("fail to generate settlements fail error:{}", e.getMessage());
                // The exception message is used as a key into messageSources to build the track
                // description.
                String msg = messageSources.get(e.getMessage());
                SettlementAbnormalTrack track = generateTrack(orderTrack, tradePay, shop, msg);
                dispatcher.publish(new AbnormalTrackEvent(track));

            } catch (Exception e) {
                // Any other exception is only logged; no abnormal track is published and the next
                // order is processed.
                log.error("fail to generate settlements fail cause:{}", Throwables.getStackTraceAsString(e));
            }
        }
        // Counts every order on the page, skipped ones included, so a page of 100 skipped orders
        // still asks for the next page.
        int current = orderTracks.size();
        return (current == size);
    }

    /**
     * 生成异常的结算信息
     *
     * @param orderTrack 订单追踪信息
     * @param tradePay   交易支付信息
     * @param shop       商家信息
     * @param msg        错误信息
     * @return 异常 track
     */
    private SettlementAbnormalTrack generateTrack(OrderTrack orderTrack, TradePay tradePay, Shop shop, String msg) {
        // Builds the record from the order track, adding pay and shop data only when they are
        // present.
        SettlementAbnormalTrack track = new SettlementAbnormalTrack();
        track.setDescription(msg);
        track.setOrderId(orderTrack.getOrderId());
        track.setTradeNo(orderTrack.getTradeNo());
        track.setType(orderTrack.getType());
        track.setPayType(orderTrack.getPayType());
        track.setOrderStatus(orderTrack.getStatus());
        track.setPaymentCode(orderTrack.getPayCode());
        // Null when the failure happened before a TradePay was loaded.
        track.setMergePaid(tradePay == null ? null : tradePay.getMergePaid());
        // New abnormal tracks always start as not handled.
        track.setIsHandle(Boolean.FALSE);
        track.setSellerId(orderTrack.getSellerId());
        // A null shop leaves seller name, shop id and shop name unset.
        if (shop != null) {
            track.setSellerName(shop.getUserName());
            track.setShopId(shop.getId());
            track.setShopName(shop.getName());
        }
        return track;
    }

    /**
     * 生成售后结算信息
     *
     * @param startAt 售后开始时间
     * @param endAt   售后结束时间
     * @param pageNo  分页页码
     * @param size    分页大小
     * @return 是否还有下一页售后信息
     */
    private boolean batchGenerateAfterSalesSettlements(Date startAt, Date endAt, int pageNo, int size) {
        // 查询 order track.
        Response<Paging<OrderItemRefundTrack>> orderTrackResult = orderReadService.findOrderItemRefundTracks(startAt, endAt, pageNo, size, OrderItemRefundTrack.TrackType.AFTER_RETURNS, null, null);
        // 如果查询失败直接抛异常
        Preconditions.checkState(orderTrackResult.isSuccess(), orderTrackResult.getError());

        // A failed query above throws and ends the after-sales job's loop.
        Paging<OrderItemRefundTrack> paging = orderTrackResult.getResult();
        List<OrderItemRefundTrack> orderTracks = paging.getData();
        // 总数是0或没有数据直接退出
        if (paging.getTotal().equals(0L) || CollectionUtils.isEmpty(orderTracks)) {
            return Boolean.FALSE;
        }

        // One target object is created before the loop and refilled by each copy, so every call to
        // the write service receives the same instance.
        cn.com.cyroza.settlement.model.OrderItemRefundTrack orderTrack_s =new  cn.com.cyroza.settlement.model.OrderItemRefundTrack();
        for (OrderItemRefundTrack orderTrack : orderTracks) {
            BeanMapper.copy(orderTrack, orderTrack_s);
            // 循环生成结算信息
            Response<Boolean> result = this.settlementWriteService.generateAfterSalesSettlement(orderTrack_s);
            // A failed result is only logged and the loop goes on; an exception thrown by the call
            // is not caught here and ends the whole job.
            if (!result.isSuccess()) {
                log.error("generate after sales settlement fail error: {}", result.getError());
            }
        }
        int current = orderTracks.size();
        // A full page of 100 tracks asks for the next page; fewer ends the loop.
        return (current == size);
    }
}
