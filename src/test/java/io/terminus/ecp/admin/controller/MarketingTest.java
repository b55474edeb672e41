/*
 * Covers the marketing endpoints against the marketing fixture: the coupon definition lifecycle
 * and its validation, sending and counting coupon grants, paging a member's coupons, the scheduled
 * activity job, promotions, activities with their events, and marketing tools. Most tests rely on
 * fixed ids from the fixture or on the id a create is expected to receive, so adding records to
 * the fixture can shift them. ActivityJob is injected and its methods are called directly, so
 * scheduled work runs at a known point within a test.
 */
package io.terminus.ecp.admin.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.admin.jobs.ActivityJob;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/marketing.json")
class MarketingTest extends AdminTestBase {
    /**
     * A start and end instant, spliced into several JSON bodies so those definitions and
     * activities have a validity window.
     */
    private static final String TIMES = "\"startAt\":\"2025-01-01T00:00:00Z\",\"endAt\":\"2035-01-01T00:00:00Z\"";

    @Autowired
    private ActivityJob activityJob;

    @Test
    void managesCouponDefinitions() throws Exception {
        // The create response is not read; the test assumes the new definition gets id 2 and
        // drives every later call through it.
        String id = "2";
        call(post("/api/admin/coupon"), "{\"couponDefinition\":{\"name\":\"满50减5\",\"discount\":500,\"baseMoney\":5000," + TIMES + "}}")
                .andExpect(status().isOk());
        call(put("/api/admin/coupon"), "{\"id\":" + id + ",\"name\":\"满50减6\",\"discount\":600,\"baseMoney\":5000}").andExpect(status().isOk());
        call(put("/api/admin/coupon/" + id + "/release")).andExpect(status().isOk());
        // Releasing an already released definition is refused with "coupon.def.status.invalid", so
        // release works only once.
        call(put("/api/admin/coupon/" + id + "/release")).andExpect(content().string("coupon.def.status.invalid"));
        // Stop answers with the literal "ok" rather than "true".
        call(put("/api/admin/coupon/" + id + "/stop")).andExpect(content().string("ok"));
        call(delete("/api/admin/coupon/" + id + "/delete")).andExpect(status().isOk());
    }

    @Test
    void refusesAThresholdBelowTheDiscountAndASecondItemCoupon() throws Exception {
        // A discount of 500 on a threshold of 100 is refused with "coupon.condition.tooMuch"
        // before any other field is checked, since the body has no name or times.
        call(post("/api/admin/coupon"), "{\"couponDefinition\":{\"discount\":500,\"baseMoney\":100}}")
                .andExpect(content().string("coupon.condition.tooMuch"));
        // Item 1 already has a coupon in the fixture, so a second item coupon for it is refused
        // with "coupon.item.id.duplicate".
        call(post("/api/admin/coupon"), "{\"itemIds\":\"1\",\"couponDefinition\":{\"discount\":1,\"baseMoney\":100," + TIMES + "}}")
                .andExpect(content().string("coupon.item.id.duplicate"));
    }

    @Test
    void refusesASellerAnotherSellersItemWhateverCreatorTheBodyNames() throws Exception {
        // The session user is 10 while the body names creator 11. The expected
        // "coupon.item.notBelow" shows that naming another creator in the body does not get item 2
        // past the ownership check.
        callAs(10L, put("/api/admin/coupon").contentType("application/json").content("{\"id\":6,\"creatorId\":11,\"itemId\":2,\"discount\":100,\"baseMoney\":1000}"))
                .andExpect(content().string("coupon.item.notBelow"));
    }

    @Test
    void sendsCouponsUpToTheLimitsAndCountsThem() throws Exception {
        // userIds is one comma-separated string, here two recipients.
        call(post("/api/admin/coupon/send"), "{\"userIds\":\"20,21\",\"coupon\":{\"couponDefId\":1}}").andExpect(status().isOk());
        call(post("/api/admin/coupon/send"), "{\"userIds\":\"20\",\"coupon\":{\"couponDefId\":1}}").andExpect(status().isOk());
        // A send with no recipients is refused with "coupon.quantity.not.enough".
        call(post("/api/admin/coupon/send"), "{\"coupon\":{\"couponDefId\":1}}").andExpect(content().string("coupon.quantity.not.enough"));
        // Definition 7 exists but is not released, so sending it is refused.
        call(post("/api/admin/coupon/send"), "{\"userIds\":\"20\",\"coupon\":{\"couponDefId\":7}}").andExpect(content().string("coupon.def.not.release"));
        // The grant page for definition 1 reports a total of 2, and the first grant has receive
        // type 2.
        call(get("/api/admin/coupon/query/coupon_grants").param("couponDefId", "1").param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.data[0].receiveType").value(2));
    }

    @Test
    void pagesTheCouponsOfAMember() throws Exception {
        // Member coupon paging answers with "count" and "result" keys, not the "total" and "data"
        // of the admin pages.
        call(get("/api/user/redpg").param("pageNo", "1").param("pageSize", "5").param("userId", "22"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.result[0].discount").value(100));
    }

    @Test
    void countsCouponsInAllAndByDay() throws Exception {
        // The per-type totals are a list, and index 1 holds type 2 with two received and one used.
        call(get("/api/admin/coupon/totalCountByType")).andExpect(jsonPath("$[1].type").value(2))
                .andExpect(jsonPath("$[1].receiveQuantity").value(2)).andExpect(jsonPath("$[1].usedQuantity").value(1));
        // Daily counts are taken for the given date, so a day with a use and no receipt reports 1
        // and 0.
        call(get("/api/admin/coupon/dailyCount").param("date", "2024-01-11")).andExpect(jsonPath("$.usedQuantity").value(1))
                .andExpect(jsonPath("$.receiveQuantity").value(0));
        call(get("/api/admin/coupon/dailyCountByType").param("date", "2024-01-10")).andExpect(jsonPath("$[1].receiveQuantity").value(2));
    }

    @Test
    void expiresCouponsAndMovesActivitiesOnSchedule() throws Exception {
        // Running the coupon job expires grants whose validity has passed; definition 3's grant
        // for user 21 then shows status -1.
        activityJob.updateCouponStatus();
        call(get("/api/admin/coupon/query/coupon_grants").param("couponDefId", "3").param("status", "-1").param("pageNo", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data[0].userId").value(21));
        // The activity job moves activity 2 into a stoppable status, while activity 3 stays in one
        // that stop refuses.
        activityJob.updateStatus();
        call(put("/api/admin/activities/2/stop")).andExpect(content().string("true"));
        call(put("/api/admin/activities/3/stop")).andExpect(content().string("activity.status.invalid"));
    }

    @Test
    void managesPromotionsThroughTheirStatuses() throws Exception {
        call(post("/api/admin/promo/definition"), "{\"name\":\"促销二\",\"promoNum\":\"p2\"}").andExpect(content().string("true"));
        // A second promotion with the same promoNum is refused with "promo.num.invalid".
        call(post("/api/admin/promo/definition"), "{\"name\":\"重号\",\"promoNum\":\"p2\"}").andExpect(content().string("promo.num.invalid"));
        call(put("/api/admin/promo/definition"), "{\"id\":1,\"name\":\"促销一改\"}").andExpect(content().string("true"));
        call(put("/api/admin/promo/1/send")).andExpect(content().string("true"));
        call(put("/api/admin/promo/1/effective")).andExpect(content().string("true"));
        // An effective promotion cannot be deleted; after stop, the same delete succeeds.
        call(delete("/api/admin/promo/1/delete")).andExpect(content().string("promo.status.invalid"));
        call(put("/api/admin/promo/1/stop")).andExpect(content().string("true"));
        call(delete("/api/admin/promo/1/delete")).andExpect(content().string("true"));
    }

    @Test
    void managesActivitiesAndEvents() throws Exception {
        call(post("/api/admin/activities/activity"), "{\"marketingActivity\":{\"name\":\"夏季\"," + TIMES + "}}").andExpect(content().string("true"));
        call(put("/api/admin/activities/activity"), "{\"marketingActivity\":{\"id\":1,\"name\":\"春季改\"}}").andExpect(content().string("true"));
        // Once released, an activity can be neither edited nor deleted, both refused with
        // "activity.status.invalid".
        call(put("/api/admin/activities/1/release")).andExpect(content().string("true"));
        call(put("/api/admin/activities/activity"), "{\"marketingActivity\":{\"id\":1}}").andExpect(content().string("activity.status.invalid"));
        call(delete("/api/admin/activities/1/delete")).andExpect(content().string("activity.status.invalid"));
        call(post("/api/admin/activities/act_event"), "{\"marketingActivity\":{\"name\":\"事件\"}}").andExpect(content().string("true"));
        // The event created above is assumed to get id 5; it then goes through release, stop and
        // delete in that order.
        call(put("/api/admin/activities/5/release_event")).andExpect(content().string("true"));
        call(put("/api/admin/activities/5/stop_event")).andExpect(content().string("true"));
        call(delete("/api/admin/activities/5/delete_event")).andExpect(content().string("true"));
    }

    @Test
    void managesMarketingTools() throws Exception {
        // A tool is created together with its data rows, each with a wayType and a dataJson
        // string.
        call(post("/api/admin/activities/tool"), "{\"marketingTool\":{\"name\":\"折扣\"},\"toolDatas\":[{\"wayType\":2,\"dataJson\":\"{}\"}]}")
                .andExpect(content().string("true"));
        call(post("/api/admin/activities/way").param("registerId", "3").param("wayType", "3").param("dataJson", "{}")).andExpect(content().string("true"));
        // Adding a way to an unknown tool is refused with "marketing.tool.not.found".
        call(post("/api/admin/activities/way").param("registerId", "9").param("wayType", "3").param("dataJson", "{}"))
                .andExpect(content().string("marketing.tool.not.found"));
        // Tool 3 now lists two data rows.
        call(get("/api/admin/activities/3/tool_detail")).andExpect(jsonPath("$.toolDatas.length()").value(2));
        call(get("/api/admin/activities/all_tools")).andExpect(jsonPath("$.length()").value(3));
        // Data row 1 does not belong to activity 2, so the delete is refused; with activity 1 it
        // goes through.
        call(delete("/api/admin/activities/toolData/delete").param("activityId", "2").param("toolDataId", "1"))
                .andExpect(content().string("marketing.tool.data.not.found"));
        call(delete("/api/admin/activities/toolData/delete").param("activityId", "1").param("toolDataId", "1")).andExpect(content().string("true"));
    }
}
