/*
 * Drives the refund, refusal and order admin endpoints against the orders.json fixture. After each
 * call it reads orders, refund tracks and the coin balance of account 1 back from Records. Several
 * tests first try the action as the wrong buyer or seller and then as the right one. The last two
 * tests call the order status job's sync methods directly and check the statuses those methods
 * write.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.cyroza.admin.job.GomeTradeOrderStatusJob;

import com.gomeo2o.facade.account.entity.AccountInfo;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.ResultActions;

@TestPropertySource(properties = "stubs.data=classpath:data/orders.json")
class GomeRefundTest extends AdminTestBase {
    @Autowired
    private Records records;
    @Autowired
    private GomeTradeOrderStatusJob job;

    /**
     * Asserts a success envelope, code 0, whose data equals the given value.
     */
    private ResultActions ok(ResultActions result, Object data) throws Exception {
        return result.andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data").value(data));
    }

    private Integer orderStatus(long id) {
        return records.of(Order.class).get(id).getStatus();
    }

    private OrderItemRefundTrack track(long id) {
        return records.of(OrderItemRefundTrack.class).get(id);
    }

    /**
     * Reads the coin balance of account 1 before and after an action, to measure the coins given
     * back.
     */
    private long coins() {
        return records.of(AccountInfo.class).get(1L).getGomeCoinBa();
    }

    @Test
    void cancelsAnUnpaidOrderOfTheGivenBuyerOnly() throws Exception {
        // Buyer 21 does not own order 201 and gets code 881001. Owner 20 then cancels it, and its
        // status becomes -1.
        call(get("/api/refund/nopay_cancel_order").param("buyerId", "21").param("orderId", "201")).andExpect(jsonPath("$.code").value(881001));
        ok(call(get("/api/refund/nopay_cancel_order").param("buyerId", "20").param("orderId", "201")), true);
        assertThat(orderStatus(201)).isEqualTo(-1);
    }

    @Test
    void refundsACanceledPaidOrderAndItsCoins() throws Exception {
        long before = coins();
        // The refused attempt by buyer 22 must leave track 301 at -1. Only the owner's call moves
        // it to -11, sets agreeRefundAt, puts order 202 at -4 and adds 500 coins.
        call(get("/api/refund/agree_cancel_order").param("buyerId", "22").param("orderId", "202")).andExpect(jsonPath("$.code").value(881001));
        assertThat(track(301).getStatus()).isEqualTo(-1);
        ok(call(get("/api/refund/agree_cancel_order").param("buyerId", "20").param("orderId", "202")), "success");
        assertThat(track(301).getStatus()).isEqualTo(-11);
        assertThat(track(301).getAgreeRefundAt()).isNotNull();
        assertThat(orderStatus(202)).isEqualTo(-4);
        assertThat(coins()).isEqualTo(before + 500);
    }

    @Test
    void aFailedRefundAnswersItsError() throws Exception {
        // A missing order still answers HTTP 200, carrying the failure in code and message.
        call(get("/api/refund/agree_cancel_order").param("buyerId", "20").param("orderId", "999")).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(881001)).andExpect(jsonPath("$.message").value("order.track.not.found"));
        call(get("/api/refund/agree_cancel_order").param("buyerId", "20").param("orderId", "204")).andExpect(jsonPath("$.code").value(881001));
    }

    @Test
    void refundsARejectedOrderLessItsShippingWhileTheChannelPays() throws Exception {
        // With popRefundShipFeeType 0 the call answers running and leaves track 302 at -10 with
        // 9000 to refund.
        ok(call(get("/api/refund/rejected_warehousing").param("buyerId", "20").param("orderId", "203").param("popRefundShipFeeType", "0")), "running");
        assertThat(track(302).getStatus()).isEqualTo(-10);
        assertThat(track(302).getRefundAmount()).isEqualTo(9000);
    }

    @Test
    void refundsAReturnOnce() throws Exception {
        ok(call(get("/api/refund/return_goods_refund").param("buyerId", "20").param("id", "303").param("popRefundShipFeeType", "0")), "ebcRefund");
        assertThat(track(303).getStatus()).isEqualTo(-11);
        assertThat(track(303).getRefundAmount()).isEqualTo(4500);
        // Repeating the refund on the same track answers code 881012 with refund.exists, so the
        // 4500 is not refunded twice.
        call(get("/api/refund/return_goods_refund").param("buyerId", "20").param("id", "303").param("popRefundShipFeeType", "0"))
                .andExpect(jsonPath("$.code").value(881012)).andExpect(jsonPath("$.data").value("refund.exists"));
    }

    @Test
    void refusedExchangeGivesBackCoinsAndCancels() throws Exception {
        long before = coins();
        // Refusing exchange 304 sets the track to -13 and order 205 to -3, and gives back 300
        // coins.
        ok(call(get("/api/refund/changes_goods_refund").param("userId", "10").param("id", "304")), true);
        assertThat(track(304).getStatus()).isEqualTo(-13);
        assertThat(orderStatus(205)).isEqualTo(-3);
        assertThat(coins()).isEqualTo(before + 300);
    }

    @Test
    void recordsTheBuyerRefusingExchangedGoodsForTheSeller() throws Exception {
        // A sellerId parameter alone does not identify the seller. The plain call is refused,
        // while callAs with 10 succeeds.
        call(get("/api/refuse/changes_goods_buyer_refuse").param("sellerId", "10").param("afterSaleId", "305"))
                .andExpect(jsonPath("$.data").value("order.not.belong.to.seller"));
        ok(callAs(10L, get("/api/refuse/changes_goods_buyer_refuse").param("afterSaleId", "305")), true);
        assertThat(track(305).getStatus()).isEqualTo(-12);
    }

    @Test
    void recordsTheBuyerRefusingADeliveryOnce() throws Exception {
        call(get("/api/refuse/buyer_refuse_recceive").param("sellerId", "10").param("orderId", "207"))
                .andExpect(jsonPath("$.data").value("order.not.belong.to.seller"));
        ok(callAs(10L, get("/api/refuse/buyer_refuse_recceive").param("orderId", "207")), true);
        assertThat(orderStatus(207)).isEqualTo(5);
        // Exactly one track with status -4 is written for order 207. Repeating the refusal is then
        // refused, because the order now sits at status 5.
        assertThat(records.of(OrderItemRefundTrack.class).find(t -> t.getOrderId() == 207 && t.getStatus() == -4)).hasSize(1);
        callAs(10L, get("/api/refuse/buyer_refuse_recceive").param("orderId", "207"))
                .andExpect(jsonPath("$.data").value("order.status.not.allow"));
    }

    @Test
    void showsSendAndReturnShipments() throws Exception {
        call(get("/api/admin/orders/order/send/logisticsInfo/206")).andExpect(jsonPath("$.logisticsInfo.waybillNo").value("SF206"));
        call(get("/api/admin/orders/order/refund/logisticsInfo/303")).andExpect(jsonPath("$.logisticsInfo.waybillNo").value("SF-BACK-303"));
        // The send shipment lookup for order 205 ends in HTTP 500.
        call(get("/api/admin/orders/order/send/logisticsInfo/205")).andExpect(status().isInternalServerError());
    }

    @Test
    void buyerCancelsOwnUnpaidOrderOnly() throws Exception {
        call(put("/api/admin/orders/order/209/buyer-cancel")).andExpect(status().isOk());
        assertThat(orderStatus(209)).isEqualTo(-1);
        // Order 206 does not belong to the default caller, so the cancel is refused.
        call(put("/api/admin/orders/order/206/buyer-cancel")).andExpect(content().string("order.not.belong.to.buyer"));
    }

    @Test
    void buyerAsksARefundOfAPaidOrderOnce() throws Exception {
        // The first request moves order 208 to status 4. The second is refused, because that
        // status no longer allows it.
        call(put("/api/admin/orders/order/208/apply-refund")).andExpect(status().isOk());
        assertThat(orderStatus(208)).isEqualTo(4);
        call(put("/api/admin/orders/order/208/apply-refund")).andExpect(content().string("order.status.not.allow"));
    }

    @Test
    void syncsOrderStatusFromTheOrderSystem() {
        // Calls the sync method directly and then checks that order 120 was moved to status 3.
        job.doOrder();
        assertThat(orderStatus(120)).isEqualTo(3);
    }

    @Test
    void syncsExchangeAndReturnProgressFromTheOrderSystem() {
        // Both reverse syncs run before either track is checked.
        job.doReverseOrderByExchange();
        job.doReverseOrderByReturn();
        assertThat(track(306).getStatus()).isEqualTo(-9);
        assertThat(track(307).getStatus()).isEqualTo(-6);
    }
}
