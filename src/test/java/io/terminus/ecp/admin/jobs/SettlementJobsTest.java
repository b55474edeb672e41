/*
 * Runs the settlement, statement loading, third-party fee, statistics and summary jobs directly
 * through their beans and checks the records they write, against the settlement data file. The
 * jobs select rows by time windows relative to now. Each test therefore first moves chosen
 * records' timestamps with touch so they land inside the window under test, then reads the results
 * from the same Records store. Statement sync and summary paging are also reached over HTTP, and
 * the summary results are polled with await before they are asserted.
 */
package io.terminus.ecp.admin.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.admin.service.SummaryService;
import io.terminus.ecp.pay.model.AlipayTrans;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.model.TradePay;
import io.terminus.ecp.pay.model.WechatpayTrans;
import io.terminus.ecp.settlement.model.AgentSettlementSumOfDaily;
import io.terminus.ecp.settlement.model.CopartnerSummary;
import io.terminus.ecp.settlement.model.PayChannelSumOfDaily;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.ecp.settlement.model.SettlementSumOfShopDaily;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.statistics.Statistics;
import io.terminus.ecp.user.dto.ReferenceSummaryDto;
import io.terminus.ecp.user.dto.UserSummaryDto;
import io.terminus.stubs.Records;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/settlement.json")
class SettlementJobsTest extends AdminTestBase {
    @Autowired
    private Records records;
    @Autowired
    private SettlementInvoker invoker;
    @Autowired
    private AlipayTransLoadJob alipayJob;
    @Autowired
    private WechatpayTransJob wechatpayJob;
    @Autowired
    private InsertThirdPartyFeeJob feeJob;
    @Autowired
    private StatisticsJob statisticsJob;
    @Autowired
    private SummaryJob summaryJob;
    @Autowired
    private SummaryService summaryService;

    /**
     * A Date the given number of minutes before now, taken from the Joda clock.
     */
    private static Date ago(int minutes) {
        return DateTime.now().minusMinutes(minutes).toDate();
    }

    /**
     * Sets a named bean property on the stored record through Spring's BeanWrapper. This only has
     * an effect because the store hands back the live object, the same assumption the tests make
     * when they change a fetched TradePay or read loadedAt off a row they created.
     */
    private void touch(Class<?> type, long id, String property, Date at) {
        new org.springframework.beans.BeanWrapperImpl(records.of(type).get(id)).setPropertyValue(property, at);
    }

    @Test
    void settlesTheOrdersDoneInTheLastHourAndTracksTheLatestFailureOnce() {
        // Orders 121 and 122 are moved to five minutes ago so they fall in the last hour that
        // generateSettlement covers.
        touch(Order.class, 121, "updatedAt", ago(5));
        touch(Order.class, 122, "updatedAt", ago(5));
        invoker.generateSettlement();
        // Order 122 settles with a seller earning of 1900, while order 121, whose pay is unpaid,
        // gets an abnormal track instead.
        assertThat(records.of(Settlement.class).findOne(s -> s.getOrderId() == 122).getSellerEarning()).isEqualTo(1900);
        assertThat(records.of(SettlementAbnormalTrack.class).findOne(t -> t.getOrderId() == 121).getDescription())
                .isEqualTo("settlement.trade.pay.unpaid");

        TradePay pay = records.of(TradePay.class).get(21L);
        // Marks the pay as paid but with a fee of 2999 that is expected not to match the order, so
        // the second run fails for a new reason.
        pay.setStatus(1);
        pay.setFee(2999);
        invoker.generateSettlement();
        // Still exactly one track for order 121, now describing the fee mismatch with isHandle
        // false, so a rerun replaces the old failure rather than adding a second.
        List<SettlementAbnormalTrack> tracks = records.of(SettlementAbnormalTrack.class).find(t -> t.getOrderId() == 121);
        assertThat(tracks).singleElement().extracting("description", "isHandle").containsExactly("settlement.pay.fee.mismatch", false);
    }

    @Test
    void settlesAReturnOnceTakingBackItsShareOfCommission() {
        // Moves refund 3001 ten minutes back so the after-sales run picks it up.
        touch(OrderItemRefundTrack.class, 3001, "refundAt", ago(10));
        invoker.generateAfterSalesSettlement();
        invoker.dumpGenerateAfterSalesSettlement();
        // After both generation and dump have run, settlement 31 is expected to end with refundFee
        // 1000 and sellerEarning 3800, applied only once.
        assertThat(records.of(Settlement.class).get(31L)).extracting("refundFee", "sellerEarning").containsExactly(1000, 3800);
    }

    @Test
    void sumsTheDayByShopAgentAndPayChannel() {
        // Moves settlements 41 and 42 into the last half hour so each daily summary below counts
        // them.
        touch(Settlement.class, 41, "createdAt", ago(30));
        touch(Settlement.class, 42, "createdAt", ago(30));
        invoker.summary();
        invoker.agentSummary();
        invoker.agentSummaryAll();
        invoker.channelSummary();
        // Long.valueOf(4).equals compares without unboxing, so a row with a null shopId is skipped
        // rather than throwing. The figures fit 3000 − 150 − 6 = 2844, where 6 is the unionpay
        // third-party fee checked below.
        assertThat(records.of(SettlementSumOfShopDaily.class).findOne(d -> Long.valueOf(4).equals(d.getShopId())))
                .extracting("orderCount", "fee", "commission", "sellerEarning").containsExactly(2, 3000L, 150L, 2844L);
        // Agent 30's commission of 30 is expected both in the daily sum and in the all-time
        // copartner summary.
        assertThat(records.of(AgentSettlementSumOfDaily.class).findOne(d -> d.getAgentId() == 30).getAgentCommission()).isEqualTo(30L);
        assertThat(records.of(CopartnerSummary.class).findOne(c -> c.getAgentId() == 30).getAgentCommission()).isEqualTo(30L);
        assertThat(records.of(PayChannelSumOfDaily.class).findOne(c -> "unionpay".equals(c.getChannel())))
                .extracting("tradeCount", "fee", "thirdPartyFee").containsExactly(2, 3000L, 6L);
    }

    @Test
    void loadsTheStatementsThenSetsTheFeeOfEveryStageThatHasOne() throws Exception {
        touch(AlipayTrans.class, 1, "transDate", ago(60));
        touch(WechatpayTrans.class, 1, "tradeTime", DateTime.now().minusDays(1).toDate());
        // Adds 120 paid stages P0 to P119, each with an already loaded Alipay row of the same
        // order number and a service fee of 1. The final check expects every one of them to get a
        // fee, so the fee job must reach all matching rows.
        for (int i = 0; i < 120; i++) {
            PayStage stage = new PayStage();
            stage.setSystemNo("P" + i);
            stage.setStatus(1);
            records.of(PayStage.class).create(stage);
            AlipayTrans row = new AlipayTrans();
            row.setMerchantOutOrderNo("P" + i);
            row.setServiceFee(1);
            row.setLoadedAt(new Date());
            records.of(AlipayTrans.class).create(row);
        }
        alipayJob.loadByHoursInterval();
        wechatpayJob.loadByDay();
        feeJob.insertThirdPartyFee();
        // Of all stages only 903 is expected to stay without a fee, while 901 and 902 get 6 and 5.
        assertThat(records.of(PayStage.class).find(s -> s.getThirdPartyFee() == null)).extracting("id").containsExactly(903L);
        assertThat(records.of(PayStage.class).get(901L).getThirdPartyFee()).isEqualTo(6);
        assertThat(records.of(PayStage.class).get(902L).getThirdPartyFee()).isEqualTo(5);
    }

    @Test
    void syncsStatementsByHandForAValidRangeOnly() throws Exception {
        AlipayTrans row = new AlipayTrans();
        row.setTransDate(new DateTime(2021, 3, 1, 10, 0).toDate());
        records.of(AlipayTrans.class).create(row);
        // A start after the end is answered with 200 but loads nothing, so loadedAt stays null;
        // the valid range then loads the row that lies inside it.
        call(get("/api/alipayTrans/sync").param("start", "2021-03-02 00:00:00").param("end", "2021-03-01 00:00:00")).andExpect(status().isOk());
        assertThat(row.getLoadedAt()).isNull();
        call(get("/api/alipayTrans/sync").param("start", "2021-03-01 00:00:00").param("end", "2021-03-02 00:00:00")).andExpect(status().isOk());
        assertThat(row.getLoadedAt()).isNotNull();

        WechatpayTrans bill = new WechatpayTrans();
        bill.setTradeTime(new DateTime(2021, 3, 2, 10, 0).toDate());
        records.of(WechatpayTrans.class).create(bill);
        // The WeChat sync takes its range in the path as yyyyMMdd-yyyyMMdd.
        call(get("/api/wechatpayTrans/sync/20210301-20210302")).andExpect(status().isOk());
        assertThat(bill.getLoadedAt()).isNotNull();
    }

    @Test
    void snapshotsTodaysShopsItemsAndPurchases() {
        // Shop 4 and orders 141 and 142 are moved a minute back so today's snapshot counts them.
        touch(Shop.class, 4, "createdAt", ago(1));
        touch(Order.class, 141, "createdAt", ago(1));
        touch(Order.class, 142, "createdAt", ago(1));
        statisticsJob.refreshOrderAndItemSummary();
        // Today's row is found by a sumAt equal to the start of today.
        Statistics today = records.of(Statistics.class).findOne(s -> s.getSumAt().equals(DateTime.now().withTimeAtStartOfDay().toDate()));
        assertThat(today).extracting("shopIncrement", "buyBrand", "buyItem", "buyShop").containsExactly(1, 2, 2, 1);
    }

    /**
     * Calls answer up to 50 times, 100 ms apart (about five seconds), while it still equals empty,
     * then calls it once more and returns that value. If the value never changes, the empty value
     * comes back and the assertion after it fails.
     */
    private static <T> T await(Callable<T> answer, T empty) throws Exception {
        for (int i = 0; i < 50 && empty.equals(answer.call()); i++) {
            Thread.sleep(100);
        }
        return answer.call();
    }

    @Test
    void dumpsTheTradeSummariesThatThePagesAnswerByDays() throws Exception {
        // Orders 151 to 153 are dated yesterday, the day the delta dumps are expected to cover.
        for (long id = 151; id <= 153; id++) {
            touch(Order.class, id, "createdAt", DateTime.now().minusDays(1).toDate());
        }
        summaryJob.deltaDumpOrderSummary();
        summaryService.fullDumpUserSummary();
        summaryJob.deltaDumpReferenceSummary();
        MockHttpServletRequestBuilder orders = get("/api/export/summaryService/pagingOrderSummary").param("channel", "1").param("pageNo", "1").param("size", "10");
        // Polls the paging endpoint until its body is something other than "[]".
        await(() -> call(orders).andReturn().getResponse().getContentAsString(), "[]");
        // content().json compares leniently, so the summary row may carry more fields than these
        // four.
        call(orders).andExpect(content().json("[{orderCount:2,paidCount:1,buyerCount:2,paidFee:1000}]"));
        List<UserSummaryDto> users = await(() -> summaryService.pagingUserSummary(null, 0, null, null, 1, 10, null).getResult(), List.of());
        assertThat(users).extracting("userName", "orderCount", "paidFee").containsExactly(
                org.assertj.core.groups.Tuple.tuple("buyer", 2, 1500L), org.assertj.core.groups.Tuple.tuple(null, 1, 0L));
        List<ReferenceSummaryDto> references = await(() -> summaryService.pagingReferenceSummary(null, 0, null, null, 1, 10, 2).getResult(), List.of());
        assertThat(references).singleElement().extracting("userName", "orderCount", "paidFee").containsExactly("agent", 1, 500L);
        // A start date of tomorrow is expected to find no user summaries.
        assertThat(summaryService.pagingUserSummary(null, 0, DateTime.now().plusDays(1).toString("yyyy-MM-dd"), null, 1, 10, null).getResult()).isEmpty();
    }
}
