/*
 * Exercises the member-asset admin endpoints: micro-shop listing, detail and status;
 * virtual-asset, rebate, score, advance, budget and coupon audits; and score reset configs, points
 * and rules. It runs against the members fixture through the doGet and doPost helpers of
 * MembersTestBase. Several checks leave out pageNo to show that the paged queries still answer
 * without it. Others send unknown ids to pin the empty result or error message each endpoint
 * gives.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** Micro-shops, virtual assets and scores. */
@TestPropertySource(properties = "stubs.data=classpath:data/members.json")
class MemberAssetsTest extends MembersTestBase {
    /**
     * Common prefix of the virtual-asset audit endpoints.
     */
    private static final String V = "/api/virtualAsset/";

    @Test
    void listsMicroShopsByOwnerMobile() throws Exception {
        doGet("/api/microshop/mangs", "pageNo", "1", "accountNo", "13800000102")
                .andExpect(j("$.total", 1)).andExpect(j("$.res[0].phone", "13800000102"))
                .andExpect(j("$.res[0].serialNumber", 1)).andExpect(jsonPath("$.mshopCount").isNumber());
        // An unknown mobile finds no shop rather than every shop.
        doGet("/api/microshop/mangs", "pageNo", "1", "accountNo", "13000000000").andExpect(j("$.total", 0));
        // Both start and end dates are inclusive days, and two shops fall in February.
        doGet("/api/microshop/mangs", "pageNo", "1", "startTime", "2024-02-01", "endTime", "2024-02-28")
                .andExpect(j("$.total", 2));
    }

    @Test
    void showsMicroShopDetail() throws Exception {
        // Shop 300 belongs to user 102; its URL is built by appending the shop id as the shopId
        // query parameter.
        doGet("/api/microshop/info", "id", "300", "userId", "102")
                .andExpect(j("$.distributionItemCount", 1)).andExpect(j("$.bankCardNo", "6222  6333  "))
                .andExpect(j("$.vshopUrl", "http://shop/?shopId=300")).andExpect(j("$.vshopIcon", endsWith("/s.png")))
                .andExpect(j("$.userIDcard", "110101199001011234"));
        // An unknown shop still returns a body, just with an empty vshopId.
        doGet("/api/microshop/info", "id", "999", "userId", "1").andExpect(jsonPath("$.vshopId").isEmpty());
        // Page 2 starts at order number 11, so the sequence continues across pages at 10 rows a
        // page.
        doGet("/api/microshop/sell", "shop_id", "300", "shop_name", "s", "pageNo", "2")
                .andExpect(j("$.total", 50)).andExpect(j("$.result[0].order", 11));
    }

    @Test
    void setsMicroShopStatuses() throws Exception {
        // Response body "0" means both ids were updated; the listing filtered on status 3 then
        // finds exactly those two.
        call(put("/api/microshop/status").param("ids[]", "301", "302").param("status", "3")).andExpect(content().string("0"));
        doGet("/api/microshop/mangs", "pageNo", "1", "status", "3").andExpect(j("$.total", 2));
        // Including an id that does not exist changes the response to a different code.
        call(put("/api/microshop/status").param("ids[]", "301", "999").param("status", "1")).andExpect(content().string("10001"));
    }

    @Test
    void auditsAccountsAndLedgers() throws Exception {
        // userInfo 100 matches user id 100, and the user name shown is the account's mobile.
        doGet(V + "queryVirAssetsListByParamer", "pageNo", "1", "userInfo", "100")
                .andExpect(j("$.result.data[0].rebateBa", 123.45)).andExpect(j("$.result.data[0].userName", "13800000100"));
        // A range whose start and end are the same day still matches records from that day.
        doGet(V + "queryVirAssetsListByParamer", "pageNo", "1", "startTime", "2024-04-01", "endTime", "2024-04-01")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].userId", 101));
        doGet(V + "queryRebateDetailByParamer", "pageNo", "1", "accountNo", "13800000100")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].merchantRebate", 10.0))
                .andExpect(j("$.result.data[0].platformRebate", 2.5)).andExpect(j("$.result.data[0].creator", "13800000100"));
        // An unknown mobile gives zero rebate rows rather than the unfiltered list.
        doGet(V + "queryRebateDetailByParamer", "pageNo", "1", "accountNo", "13000000000")
                .andExpect(j("$.result.total", 0));
        doGet(V + "queryScoreDetalList", "pageNo", "1", "startTime", "2024-03-01", "endTime", "2024-03-31")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[1].creator", "13800000101"));
        doGet(V + "queryAdvanceDetailByParamer", "pageNo", "1", "userInfo", "100")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].advanceValue", 50.0))
                .andExpect(j("$.result.data[0].cashFee", 1.0));
    }

    @Test
    void auditsBudgets() throws Exception {
        // Without a budget type every budget is listed.
        doGet(V + "queryBudgetByParamer", "pageNo", "1").andExpect(j("$.result.total", 2));
        // Dropping pageNo as well still returns both budgets.
        doGet(V + "queryBudgetByParamer").andExpect(j("$.result.total", 2));
        // All three filters together leave one budget, with a recorded value of 25.5.
        doGet(V + "queryBudgetByParamer", "pageNo", "1", "budgetType", "2", "state", "6", "cardId", "C1")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].recordValue", 25.5));
        doGet(V + "queryBudgetTotalByParamer", "pageNo", "1", "budgetNo", "7001")
                .andExpect(j("$.result.data[0].budgetTotal", 1000.0)).andExpect(j("$.result.data[0].budgetFr", 100.0));
    }

    @Test
    void auditsCouponUse() throws Exception {
        doGet(V + "queryOrderCouponList", "pageNo", "1").andExpect(j("$.result.total", 2));
        doGet(V + "queryCouponDetailByParamer", "pageNo", "1", "couponType", "2", "startTime", "2024-03-05", "endTime", "2024-03-05").andExpect(j("$.result.data[0].couponBatchSn", "B002"));
        // Coupon batch B001 and user 101 are each valid filters, but no record has both, so the
        // result is empty.
        doGet(V + "queryCouponDetailByParamer", "pageNo", "1", "couponEcpId", "B001", "userInfo", "101")
                .andExpect(j("$.result.total", 0));
    }

    @Test
    void configuresScoreReset() throws Exception {
        // Posting with an existing id updates config 1, and the empty body means success.
        doPost("/api/admin/scoreconfig/add", "id", "1", "resetTime", "2025-01-01", "resetRule", "2", "resetValue", "0.5", "isEnable", "0", "configName", "half").andExpect(content().string(""));
        // The stored creator is the operator who made the change.
        doGet("/api/admin/scoreconfig/queryScoreConfigInfo", "id", "1")
                .andExpect(j("$.result.resetRule", 2)).andExpect(j("$.result.createOperator", "admin"));
        // An unknown config id gives an empty result, but adding with one is refused with a
        // message.
        doGet("/api/admin/scoreconfig/queryScoreConfigInfo", "id", "9").andExpect(jsonPath("$.result").isEmpty());
        doPost("/api/admin/scoreconfig/add", "id", "9", "resetTime", "2025-01-01", "resetRule", "2", "resetValue", "0.5", "isEnable", "0", "configName", "x")
                .andExpect(j("$.result", false)).andExpect(j("$.errorMessage", "积分配置不存在"));
    }

    @Test
    void showsTheScoreLedger() throws Exception {
        // The ledger response also carries the asset sum over the records, 88, and a time string
        // at midnight.
        doGet("/api/admin/scoredetail/query", "pageNo", "1")
                .andExpect(j("$.total", 3)).andExpect(j("$.result[0].creator", "alice"))
                .andExpect(j("$.assetsSum", 88)).andExpect(j("$.time", endsWith(" 00:00:00")));
        // A single-day range keeps only the one record of 2024-04-01.
        doGet("/api/admin/scoredetail/query", "pageNo", "1", "siStartDealTime", "2024-04-01", "siEndDealTime", "2024-04-01")
                .andExpect(j("$.total", 1)).andExpect(j("$.result[0].recordValue", 200));
        // Without pageNo the query still returns all three records.
        doGet("/api/admin/scoredetail/query").andExpect(j("$.total", 3));
    }

    @Test
    void managesScorePoints() throws Exception {
        // A new point is stored with isDelete 0 and the admin as creator, as the query below
        // shows.
        doPost("/api/admin/scorepoint/add", "name", "share", "ruleId", "2", "isEnable", "1").andExpect(content().string(""));
        doPost("/api/admin/scorepoint/query", "pageNo", "1", "pointName", "share")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].isDelete", 0))
                .andExpect(j("$.result.data[0].creator", "admin"));
        // The update carries version 0, and the stored row afterwards has version 1.
        doPost("/api/admin/scorepoint/update", "id", "1", "code", "1001", "name", "sign in", "ruleId", "1", "isEnable", "1", "version", "0");
        doPost("/api/admin/scorepoint/query", "pageNo", "1", "pointName", "sign in").andExpect(j("$.result.data[0].version", 1));
        // Disabling point 2 leaves the point named "order" enabled, as the next query shows.
        doPost("/api/admin/scorepoint/editEnable", "id", "2", "isEnable", "0");
        doPost("/api/admin/scorepoint/query", "pageNo", "1", "pointName", "order").andExpect(j("$.result.data[0].isEnable", 1));
        doPost("/api/admin/scorepoint/query", "pointName", "order").andExpect(j("$.result.total", 1));
        // A rule id that does not exist is refused with a message.
        doPost("/api/admin/scorepoint/add", "name", "x", "ruleId", "99", "isEnable", "1").andExpect(j("$.errorMessage", "积分规则不存在"));
        // every new point gets its own code
        for (int i = 0; i < 400; i++) {
            // Each of the 400 additions must succeed, so the generated codes have to stay unique
            // over that many points.
            doPost("/api/admin/scorepoint/add", "name", "bulk", "ruleId", "1", "isEnable", "1").andExpect(content().string(""));
        }
    }

    @Test
    void editsScoreRules() throws Exception {
        // Posting with id 2 updates that rule, and the fields read back below confirm the new name
        // and day limit.
        doPost("/api/admin/scorerule/add", "id", "2", "ruleName", "buy", "ruleState", "1", "recordValue", "20", "recordTimeStr", "1", "startTime", "2024-01-01", "endTime", "2024-12-31", "dayTop", "3", "totalTop", "100", "singleTop", "20").andExpect(content().string(""));
        doGet("/api/admin/scorerule/queryScoreRuleById", "id", "2")
                .andExpect(j("$.result.ruleName", "buy")).andExpect(j("$.result.dayTop", 3));
        // An unknown rule id gives an empty result rather than an error.
        doGet("/api/admin/scorerule/queryScoreRuleById", "id", "7").andExpect(jsonPath("$.result").isEmpty());
    }
}
