/*
 * Exercises the marketing admin endpoints against the marketing.json fixture: time-limited
 * discounts, channel marketing, quests, group buys, mission groups and missions, mission budgets
 * and movie ticket orders. Most tests are ordered scripts in which each call depends on state left
 * by the calls before it, such as ids created, rules added or statuses changed, so their steps
 * cannot be reordered freely. Results are checked as plain bodies or as JSON fields, and several
 * endpoints report refusal through a code field of 1 or 2.
 */
package cn.com.cyroza.admin.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/marketing.json")
class GomeMarketingTest extends AdminTestBase {

    @Test
    void runsTimeLimitedDiscountsAndTheirRules() throws Exception {
        // A shared validity window in ISO-8601 UTC, spliced into the JSON bodies of the create and
        // update calls.
        String times = "\"startAt\":\"2025-01-01T00:00:00Z\",\"endAt\":\"2035-01-01T00:00:00Z\"";
        call(post("/api/admin/activities/time_down"), "{\"name\":\"限时三\"," + times + "}").andExpect(content().string("3"));
        // Swapping start and end makes the window run backwards, and the call is refused with
        // timeDown.time.invalid.
        call(post("/api/admin/activities/time_down"), "{\"startAt\":\"2035-01-01T00:00:00Z\",\"endAt\":\"2025-01-01T00:00:00Z\"}")
                .andExpect(content().string("timeDown.time.invalid"));
        call(put("/api/admin/activities/time_down"), "{\"id\":3,\"name\":\"限时三改\"," + times + "}").andExpect(content().string("true"));
        // Releasing before any rule exists is refused. The same release further down passes only
        // after two rules have been added.
        call(put("/api/admin/activities/3/time_down/release")).andExpect(content().string("timeDown.rules.empty"));
        // The rules go as a JSON array inside one request parameter, while the single rule below
        // goes as the request body.
        call(put("/api/admin/activities/time_down/rules").param("timeDownItems", "[{\"activityId\":3,\"itemId\":2,\"discount\":100}]"))
                .andExpect(content().string("true"));
        call(post("/api/admin/activities/time_down/rule"), "{\"activityId\":3,\"itemId\":3,\"discount\":50}").andExpect(content().string("true"));
        call(delete("/api/admin/activities/time_down/rule/2/delete")).andExpect(content().string("true"));
        call(put("/api/admin/activities/3/time_down/release")).andExpect(content().string("true"));
        // Activity 3 is stopped before it is deleted. Activity 2 from the fixture is refused at
        // deletion with timeDown.status.invalid.
        call(put("/api/admin/activities/3/time_down/stop")).andExpect(content().string("true"));
        call(delete("/api/admin/activities/3/time_down/delete")).andExpect(content().string("true"));
        call(delete("/api/admin/activities/2/time_down/delete")).andExpect(content().string("timeDown.status.invalid"));
    }

    @Test
    void maintainsChannelMarketing() throws Exception {
        // This create has no expectation of its own and is checked only through the final count of
        // usable entries. Channel number 100 is then refused as already present.
        call(post("/api/admin/gome/channelmark/create").param("couponChannel", "400").param("couponChannelName", "H5").param("isUseable", "1"));
        call(post("/api/admin/gome/channelmark/create").param("couponChannel", "100").param("couponChannelName", "重").param("isUseable", "1"))
                .andExpect(content().string("channel.marketing.exists"));
        call(put("/api/admin/gome/channelmark/update").param("id", "2").param("couponChannel", "300").param("couponChannelName", "旧")
                .param("isUseable", "1"));
        call(get("/api/admin/gome/channelmark/queryUseable")).andExpect(jsonPath("$.length()").value(3));
    }

    @Test
    void configuresQuests() throws Exception {
        call(get("/api/quest/query")).andExpect(jsonPath("$.businessObj.length()").value(2));
        call(post("/api/quest/save").param("id", "1").param("rewardAmount", "150")).andExpect(jsonPath("$.businessObj.rewardAmount").value(150));
        // The parameter is spelled disbale, as the endpoint reads it. A value of 0 is stored and
        // echoed as disable, while 7 is refused with code 2.
        call(get("/api/quest/update_questUse").param("questId", "2").param("disbale", "0")).andExpect(jsonPath("$.businessObj.disable").value(0));
        call(get("/api/quest/update_questUse").param("questId", "2").param("disbale", "7")).andExpect(jsonPath("$.code").value(2));
        call(get("/api/quest/budgetInfo").param("budgetNo", "1001")).andExpect(jsonPath("$.businessObj.budgetBa").value(9000));
    }

    @Test
    void managesGroupBuyActivities() throws Exception {
        call(get("/api/groupBuy/groupbuy_activity_list").param("pageNo", "1").param("itemId", "0").param("activityStatus", "0").param("validityStatus", "2"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].sucessGroupBuyNum").value(1));
        // Adding a group buy for item 1 answers the new id 3 inside result.businessObj.
        call(post("/api/groupBuy/groupbuy_add").param("itemId", "1").param("groupBuyPrice", "3900").param("validStartTime", "2025-01-01 00:00:00")
                .param("validEndTime", "2035-01-01 00:00:00")).andExpect(jsonPath("$.result.businessObj").value(3));
        // Updating group buy item 2 in activity 2 answers code 2, nested inside result.
        call(put("/api/groupBuy/groupbuy_update").param("groupBuyItemId", "2").param("activityId", "2").param("validStartTime", "2025-01-01 00:00:00")
                .param("validEndTime", "2035-01-01 00:00:00")).andExpect(jsonPath("$.result.code").value(2));
        // Moves activity 1 (parameter activitiId, spelled as the endpoint reads it) to status 5
        // with a reason. The detail read next shows that reason as exitReason, so this call must
        // come first.
        call(post("/api/groupBuy/update_groupbuy_status").param("activitiId", "1").param("toStatus", "5").param("reason", "违规"))
                .andExpect(jsonPath("$.result.businessObj").value(true));
        call(get("/api/groupBuy/groupbuy_info").param("groupBuyItemId", "1")).andExpect(jsonPath("$.result.exitReason").value("违规"));
        call(get("/api/groupBuy/item_info").param("itemId", "1")).andExpect(jsonPath("$.nowPrice").value(4700))
                .andExpect(jsonPath("$.sku[1].sku.price").value(4900));
        call(get("/api/groupBuy/coupon_list").param("skuId", "11").param("startTime", "2025-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00"))
                .andExpect(jsonPath("$.result[0].couponBatchSn").value("2024010112345"));
    }

    @Test
    void inspectsGroupsAndTheirMembers() throws Exception {
        call(get("/api/groupBuy/groupbuy_list").param("groupBuyItemId", "1").param("pageNo", "1")).andExpect(jsonPath("$.total").value(2));
        call(get("/api/groupBuy/user_info").param("userId", "20")).andExpect(jsonPath("$.result.nikeName").value("小王"));
    }

    @Test
    void configuresMissionGroupsAndMissions() throws Exception {
        // Of the event ids 1 and 9, only one appears in missionEvents of the saved group.
        call(post("/api/mission/save_group").param("name", "进阶").param("budgetNo", "1001").param("groupType", "1").param("effectTime", "2025-01-01")
                .param("expireTime", "2035-01-01").param("eventIds[]", "1", "9")).andExpect(jsonPath("$.businessObj.missionEvents.length()").value(1));
        // The expected prize 490 equals 3 × 150 + 2 × 20, the amounts times the per-item values
        // 1.5 and 0.2 counted in hundredths. A timeLimit of 3 comes back as 259200, which is three
        // days of 86400 seconds.
        call(post("/api/mission/save_mission").param("groupId", "2").param("name", "买区间").param("type", "2").param("amounts[]", "3", "2")
                .param("amountPerItems[]", "1.5", "0.2").param("mins[]", "1", "2").param("maxs[]", "5", "9").param("timeLimit", "3"))
                .andExpect(jsonPath("$.businessObj.prizes[0].amount").value(490)).andExpect(jsonPath("$.businessObj.timeLimit").value(259200))
                .andExpect(jsonPath("$.missionSize").value(1));
        // Saving a mission into group 9 answers code 1.
        call(post("/api/mission/save_mission").param("groupId", "9").param("type", "1").param("needAmount", "1").param("rewardAmount", "1"))
                .andExpect(jsonPath("$.code").value(1));
        // Status 9 is refused with code 2 and status 1 is accepted with code 0. Deleting id 1 is
        // refused and deleting id 2 is accepted, both reported through the code field.
        call(put("/api/mission/update_status").param("id", "2").param("status", "9")).andExpect(jsonPath("$.code").value(2));
        call(put("/api/mission/update_status").param("id", "2").param("status", "1")).andExpect(jsonPath("$.code").value(0));
        call(put("/api/mission/del_mission/1")).andExpect(jsonPath("$.code").value(2));
        call(put("/api/mission/del_mission/2")).andExpect(jsonPath("$.code").value(0));
        call(get("/api/mission/groups")).andExpect(jsonPath("$.businessObj[1].status").value(1));
        call(get("/api/mission/mission_events")).andExpect(jsonPath("$.businessObj.length()").value(2));
        // The prizeAmount of 490 in the statistic matches the prize saved earlier in this test.
        call(get("/api/mission/statistic")).andExpect(jsonPath("$.businessObj[0].missionCount").value(1))
                .andExpect(jsonPath("$.businessObj[1].prizeAmount").value(490));
        // A reward of 0.29 is stored as 29, in the same hundredths as the 490 above.
        call(post("/api/mission/save_mission").param("groupId", "2").param("type", "1").param("needAmount", "1").param("rewardAmount", "0.29"))
                .andExpect(jsonPath("$.businessObj.prizes[0].amount").value(29));
        // Passing groupId 9 answers code 1, with missionSize 0 reported beside it.
        call(post("/api/mission/save_group").param("groupId", "9").param("name", "无").param("groupType", "1").param("effectTime", "2025-01-01")
                .param("expireTime", "2035-01-01")).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.missionSize").value(0));
    }

    @Test
    void choosesUsableMissionBudgets() throws Exception {
        // Only budget 1001 is listed as usable. Budget 1002 can still be read by number and shows
        // a balance of 0.
        call(get("/api/mission/get_budget")).andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].budgetNo").value(1001));
        call(get("/api/mission/get_budget_param").param("budgetType", "1").param("budgetNo", "1002")).andExpect(jsonPath("$.budgetBa").value(0));
    }

    @Test
    void browsesMovieTicketOrders() throws Exception {
        // The unfiltered list holds two orders with M002 first. Filtering by user 20 leaves one.
        call(get("/api/moive_ticket_set/moive_ticket_order_list").param("pageNo", "1")).andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.result[0].orderId").value("M002"));
        call(get("/api/moive_ticket_set/moive_ticket_order_list").param("pageNo", "1").param("userId", "20")).andExpect(jsonPath("$.total").value(1));
        call(get("/api/moive_ticket_set/moive_ticket_detail").param("orderId", "M001")).andExpect(jsonPath("$.result.refundPrice").value(0));
        // M001 shows no refund, while M002 shows a refund price of 4000.
        call(get("/api/moive_ticket_set/moive_ticket_detail").param("orderId", "M002")).andExpect(jsonPath("$.result.refundPrice").value(4000));
    }
}
