/*
 * Tests the admin order endpoints and order jobs against the orders fixture: delivery and waybill
 * changes, seller cancellation, the refund and return track, comment hiding and dumping, express
 * companies, pay stages, and due order jobs. Results are checked both through HTTP reads and
 * directly in the injected Records store, which holds the stub data the endpoints write to.
 * Refused calls go through the fails helper. The two job schedules are injected so their methods
 * run synchronously within a test.
 */
package io.terminus.ecp.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.admin.jobs.JobDataSchedule;
import io.terminus.ecp.admin.jobs.JobSchedule;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderComment;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.ResultActions;

@TestPropertySource(properties = "stubs.data=classpath:data/orders.json")
class OrdersTest extends AdminTestBase {
    @Autowired
    private Records records;
    @Autowired
    private JobSchedule jobSchedule;
    @Autowired
    private JobDataSchedule jobDataSchedule;

    /**
     * Asserts a refused call: HTTP 500, with the error key as the whole body.
     */
    private void fails(ResultActions result, String error) throws Exception {
        result.andExpect(status().isInternalServerError()).andExpect(content().string(error));
    }

    /**
     * Reads an order's status straight from the stub store, without going through an endpoint.
     */
    private Integer orderStatus(long id) {
        return records.of(Order.class).get(id).getStatus();
    }

    @Test
    void deliversAPaidOrderOnceAndShowsItsLogistics() throws Exception {
        // The waybill is sent with surrounding spaces, and the logistics read below shows it
        // stored trimmed.
        call(put("/api/admin/orders/101/deliver").param("expressId", "1").param("waybillNo", " SF123 ")).andExpect(status().isOk());
        call(get("/api/admin/orders/logisticsInfo/101")).andExpect(jsonPath("$.logisticsInfo.waybillNo").value("SF123"))
                .andExpect(jsonPath("$.expressInfo.name").value("SF Express"));
        // Delivering the same order again is refused, so delivery happens once per paid order.
        fails(call(put("/api/admin/orders/101/deliver").param("expressId", "1")), "order.status.not.allow.deliver");
    }

    @Test
    void changesTheWaybillOfADeliveredOrderOnly() throws Exception {
        call(put("/api/admin/orders/102/deliver-mod").param("expressId", "2").param("waybillNo", "OP77")).andExpect(status().isOk());
        call(get("/api/admin/orders/logisticsInfo/102")).andExpect(jsonPath("$.logisticsInfo.waybillNo").value("OP77"));
        // Order 105 is not in the delivered state, so changing its waybill is refused.
        fails(call(put("/api/admin/orders/105/deliver-mod").param("expressId", "2").param("waybillNo", "X")), "order.status.not.allow.deliver.modify");
    }

    @Test
    void sellerCancelsUnpaidOrdersButNotFinishedOnes() throws Exception {
        // Cancellation is reached through two URL forms, and both succeed on unpaid orders.
        call(put("/api/admin/orders/order/103/seller/cancel")).andExpect(status().isOk());
        call(put("/api/admin/orders/104/seller/cancel")).andExpect(status().isOk());
        // A seller-cancelled order ends at status -2.
        assertThat(orderStatus(103)).isEqualTo(-2);
        // Order 105 is past the point where a seller may cancel.
        fails(call(put("/api/admin/orders/105/seller/cancel")), "order.status.not.allow.cancel");
    }

    @Test
    void refundsAPaidItemOnce() throws Exception {
        call(put("/api/admin/orders/501/refundRequest")).andExpect(status().isOk());
        // A second refund request on the same item is refused while its track exists.
        fails(call(put("/api/admin/orders/501/refundRequest")), "refund.track.exists");
        call(put("/api/admin/orders/501/agreeRefunds")).andExpect(status().isOk());
        call(put("/api/admin/orders/501/confirmRefunds")).andExpect(status().isOk());
        // After the request is agreed and confirmed, the item ends at status -4.
        assertThat(records.of(OrderItem.class).get(501L).getStatus()).isEqualTo(-4);
        // Confirming again is refused, because the track has left the state that allows it.
        fails(call(put("/api/admin/orders/501/confirmRefunds")), "refund.track.status.not.allow");
    }

    @Test
    void takesBackADeliveredItem() throws Exception {
        call(put("/api/admin/orders/502/refundRequest")).andExpect(status().isOk());
        call(put("/api/admin/orders/502/agreeReturns")).andExpect(status().isOk());
        // The return path (agree, then confirm) also ends the item at -4.
        call(put("/api/admin/orders/502/confirmReturns")).andExpect(status().isOk());
        assertThat(records.of(OrderItem.class).get(502L).getStatus()).isEqualTo(-4);
    }

    @Test
    void refusesRefundsAndReturnsOnlyWhileAsked() throws Exception {
        call(put("/api/admin/orders/503/refuseRefunds")).andExpect(status().isOk());
        call(put("/api/admin/orders/504/refuseReturns")).andExpect(status().isOk());
        // Once a return is refused, it cannot be agreed afterwards.
        fails(call(put("/api/admin/orders/504/agreeReturns")), "refund.track.status.not.allow");
    }

    @Test
    void refusesARefundRequestOnAnotherBuyersItem() throws Exception {
        // Item 505 belongs to another buyer, so the request is refused before any track is made.
        fails(call(put("/api/admin/orders/505/refundRequest")), "order.not.belong.to.buyer");
    }

    @Test
    void hidesCommentsAndRefusesUnknownOnes() throws Exception {
        // ids is one comma-separated string; status -1 hides both comments.
        call(put("/api/admin/orders/comment").param("ids", "1,2").param("status", "-1")).andExpect(status().isOk());
        assertThat(records.of(OrderComment.class).get(2L).getStatus()).isEqualTo(-1);
        // One unknown id (99) fails the whole call with "order.comment.not.found".
        fails(call(put("/api/admin/orders/comment").param("ids", "2,99").param("status", "1")), "order.comment.not.found");
    }

    @Test
    void dumpsCommentsByHand() throws Exception {
        // A dump of shop 8 stamps dumpedAt on that shop's comment 3.
        call(get("/api/jobs/order-comment/shop-dump/8")).andExpect(content().string("success"));
        assertThat(records.of(OrderComment.class).get(3L).getDumpedAt()).isNotNull();
        call(get("/api/jobs/order-comment/full-dump")).andExpect(content().string("success"));
        call(get("/api/jobs/order-comment/delta-dump")).andExpect(content().string("success"));
        // After the full and delta dumps, every comment in the store carries dumpedAt.
        assertThat(records.of(OrderComment.class).list()).allMatch(c -> c.getDumpedAt() != null);
    }

    @Test
    void scheduledDumpsTakeChangedComments() throws Exception {
        // A full dump runs first, then the comment is changed, so only the delta dump can pick up
        // the change.
        jobSchedule.fullDump();
        call(put("/api/admin/orders/comment").param("ids", "3").param("status", "-1"));
        OrderComment comment = records.of(OrderComment.class).get(3L);
        jobSchedule.deltaDump();
        // The delta dump must stamp the comment at or after its last update.
        assertThat(comment.getDumpedAt()).isAfterOrEqualTo(comment.getUpdatedAt());
    }

    @Test
    void managesExpressCompanies() throws Exception {
        // The create response body is the new company's id, reused in the paths below.
        String id = call(post("/api/expresses"), "{\"name\":\"YTO\",\"code\":\"YT\"}").andReturn().getResponse().getContentAsString();
        call(put("/api/expresses/" + id), "{\"name\":\"YTO Express\"}").andExpect(content().string("true"));
        call(put("/api/expresses/" + id + "/disable")).andExpect(content().string("true"));
        call(put("/api/expresses/2/enable")).andExpect(content().string("true"));
        // The list shows the re-enabled company 2 but not the company disabled above.
        call(get("/api/expresses")).andExpect(jsonPath("$[?(@.name=='Old Post')]").exists())
                .andExpect(jsonPath("$[?(@.name=='YTO Express')]").doesNotExist());
        call(delete("/api/expresses/" + id)).andExpect(content().string("true"));
        // A second delete of the same id is refused with "express.not.found".
        fails(call(delete("/api/expresses/" + id)), "express.not.found");
        // A company without a name is refused with "express.name.empty".
        fails(call(post("/api/expresses"), "{\"code\":\"X\"}"), "express.name.empty");
    }

    @Test
    void showsPayStages() throws Exception {
        // Pay stages come back in the order the ids were asked for, with order 101 at stage 2 and
        // order 102 at stage 1.
        call(get("/api/pay_stages").param("orderIds", "101,102")).andExpect(jsonPath("$[0].payStage.stage").value(2))
                .andExpect(jsonPath("$[1].payStage.stage").value(1));
        // Order 101 has two stages, listed from stage 1.
        call(get("/api/stages").param("orderId", "101")).andExpect(jsonPath("$[0].stage").value(1)).andExpect(jsonPath("$.length()").value(2));
        fails(call(get("/api/stages").param("orderId", "999")), "order.not.found");
    }

    @Test
    void runsTheOrderJobsThatAreDue() {
        // One run of the job acts only on due orders: 110 goes to -3 and 111 to 3, while 112 stays
        // at 0.
        jobDataSchedule.jobDataSchedule();
        assertThat(orderStatus(110)).isEqualTo(-3);
        assertThat(orderStatus(111)).isEqualTo(3);
        assertThat(orderStatus(112)).isEqualTo(0);
    }
}
