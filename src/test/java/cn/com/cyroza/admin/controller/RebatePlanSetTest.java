/*
 * Tests the rebate plan endpoints against the rebate fixture: listing, reading, creating, editing
 * and reviewing platform plans, budgets, merchant plans and templates, and their .xls exports.
 * sheet parses an export answer into its first POI sheet, and row flattens one row into cells
 * joined by |, so export checks compare whole rows or their ends as strings. plan and addSaler
 * hold the form fields shared by the add and update calls. Answers vary: JSON with result,
 * errorMsg or total, and plain text bodies for refusals, some with status 500.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/rebate.json")
class RebatePlanSetTest extends AdminTestBase {
    /**
     * Prefix for all routes here but the merchant template export, which is written out in full.
     */
    static final String PLANS = "/api/rebate_plan_set/";

    /** The first sheet of the .xls the request answers. */
    static HSSFSheet sheet(ResultActions result) throws Exception {
        // Opens the response bytes as an HSSF workbook; a body that is not .xls makes the
        // constructor throw.
        return new HSSFWorkbook(new ByteArrayInputStream(result.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
    }

    /** The row's cells, joined by "|". */
    static String row(HSSFSheet sheet, int index) {
        Row row = sheet.getRow(index);
        StringBuilder text = new StringBuilder();
        // getLastCellNum is one past the last cell index, so c stays within the row; a missing row
        // gives the empty string and a missing cell an empty column between bars.
        for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
            text.append(c > 0 ? "|" : "").append(row.getCell(c) == null ? "" : row.getCell(c).toString());
        }
        return text.toString();
    }

    private static MockHttpServletRequestBuilder plan(MockHttpServletRequestBuilder request, String name, String products) {
        // Fixed fields for a platform plan: type 1, flow 1, a period in 2030 and merchant 101 as
        // scope, with only name and product scope varying.
        return request.param("planType", "1").param("flow", "1").param("name", name).param("validStartTime", "2030-01-01 00:00:00")
                .param("validEndTime", "2030-06-01 00:00:00").param("salerScope", "[{\"id\":101}]").param("productScope", products);
    }

    @Test
    void browsesPlatformPlans() throws Exception {
        // selectFlow is sent empty rather than left out, and status 4 with plan type 1 matches
        // only plan 5.
        call(get(PLANS + "rebate_plan_list").param("pageNo", "1").param("status", "4").param("selectPlanType", "1").param("selectFlow", ""))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].id").value(5));
        // Plan 1's detail joins merchant names with commas and keeps its product scope as JSON
        // text, while its ratio table comes beside result under ratioMap.
        call(get(PLANS + "rebate_plan_info").param("id", "1")).andExpect(jsonPath("$.result.merchantScopes").value("一号店,二号店"))
                .andExpect(jsonPath("$.result.productJson").value("[{\"id\":\"501\",\"level\":2}]"))
                .andExpect(jsonPath("$.result.rebateDRatio").value(15.0)).andExpect(jsonPath("$.ratioMap.two.two").value(40));
        // Plan 5 reports its percentage as 1500 and its table under distributeMap instead.
        call(get(PLANS + "rebate_plan_info").param("id", "5")).andExpect(jsonPath("$.disPercent").value(1500))
                .andExpect(jsonPath("$.distributeMap.two.one").value(60));
        // get_type_plan takes the plan type in the path.
        call(get(PLANS + "get_type_plan/1")).andExpect(jsonPath("$.result.id").value(1)).andExpect(jsonPath("$.one.one").value(100));
        call(get(PLANS + "rebate_plan_name_list")).andExpect(jsonPath("$.result[*].name", hasItem("联合返利")));
        call(get(PLANS + "rebate_plan_types")).andExpect(jsonPath("$[2].label").value("商家"));
        // The export uses POST with the same filters as the list, and row 2 is its first data row.
        HSSFSheet sheet = sheet(call(post(PLANS + "export_rebate_plan").param("pageNo", "1").param("status", "0")
                .param("selectPlanType", "6").param("selectFlow", "")));
        assertThat(row(sheet, 2), allOf(startsWith("1|单项固定|单项单级返利|审核通过|"), endsWith("|单项单级返利-固定返利")));
    }

    @Test
    void exportsAPlansDetailAndMerchantScope() throws Exception {
        // Row 17 gives 2 levels, row 18 level 1 at 100%, and row 19, with an empty label,
        // continues the table with level 2 split 60% and 40%, matching ratioMap.two.two 40 above.
        HSSFSheet sheet = sheet(call(post(PLANS + "export_rebate_plan_detail").param("id", "1")));
        assertEquals("返利层级|2层", row(sheet, 17));
        assertEquals("层级比例|1级,100%", row(sheet, 18));
        assertEquals("|2级,60%,40%", row(sheet, 19));
        // Plan 11 is exported the same way, and its row 2 names the chosen template.
        assertEquals("选择返利模板|分享模板", row(sheet(call(post(PLANS + "export_rebate_plan_detail").param("id", "11"))), 2));
        assertThat(row(sheet, 22), startsWith("一号公司|10|1001|100101|5|"));
        // Merchant template 3 is exported by its own route; its end condition is empty and its
        // validity is 30.
        sheet = sheet(call(post("/api/rebate_merchant_template_set/export_rebate_plan_detail").param("id", "3")));
        assertEquals("结束条件|", row(sheet, 14));
        assertEquals("获利有效期|30", row(sheet, 15));
        assertThat(row(sheet, 20), startsWith("二号公司|二号店|"));
        // A scope of all merchants exports one text row, merged across A2:E2, the second row's
        // first five columns.
        sheet = sheet(call(post(PLANS + "export_rebate_merchant_scope").param("id", "4")));
        assertEquals("全部商家", row(sheet, 1));
        assertEquals("A2:E2", sheet.getMergedRegion(0).formatAsString());
    }

    @Test
    void createsAndEditsAPlatformPlan() throws Exception {
        // Adds a five-level plan whose estimateNo 2026/促销预算/5000/E2 is kept as E2, its last
        // slash-separated part, as the list below shows.
        call(plan(post(PLANS + "rebate_plan_add"), "五级返利", "[{\"id\":\"777\",\"name\":\"表\",\"level\":0}]").param("estimateNo", "2026/促销预算/5000/E2")
                .param("rebateRatio", "12.5").param("rebateLevel", "5").param("table421", "40").param("table431", "30").param("table432", "30")
                .param("table441", "10").param("table442", "20").param("table443", "30").param("table440", "10"))
                .andExpect(jsonPath("$.result.result").value(true));
        // The new plan is the first status-2 plan of type 1 and flow 1; its ratio 12.5 is listed
        // as 1250, a hundredfold, and its id is read from the same response for the later calls.
        String id = JsonPath.read(call(get(PLANS + "rebate_plan_list").param("pageNo", "1").param("status", "2").param("selectPlanType", "1")
                .param("selectFlow", "1")).andExpect(jsonPath("$.result[0].estimateNo").value("E2"))
                .andExpect(jsonPath("$.result[0].rebateRatio").value(1250))
                .andExpect(jsonPath("$.result[0].ratios").value(containsString("4={1=10, 2=20, 3=30, 4=40}, 5={1=10, 2=10, 3=20, 4=30, 5=30}")))
                .andReturn().getResponse().getContentAsString(), "$.result[0].id").toString();
        // A February to March 2030 window overlaps both plan 1's product 501 and the new plan's
        // 777, and the check answers both with their levels.
        call(get(PLANS + "rebate_product_check").param("planType", "1").param("flow", "1").param("type", "0")
                .param("validStartTime", "2030-02-01 00:00:00").param("validEndTime", "2030-03-01 00:00:00"))
                .andExpect(content().json("[{\"id\":\"501\",\"level\":2},{\"id\":\"777\",\"level\":0}]"));
        // The update needs the id and swaps the product scope to 778; afterwards the commodity
        // names read 表,钟, naming both 777 and 778.
        call(plan(put(PLANS + "rebate_plan_update"), "五级返利改", "[{\"id\":\"778\",\"name\":\"钟\",\"level\":0}]").param("id", id)
                .param("estimateNo", "E2")).andExpect(jsonPath("$.result.result").value(true));
        call(get(PLANS + "rebate_plan_info").param("id", id)).andExpect(jsonPath("$.result.commodityNames").value("表,钟"));
        // No merchant conflict is reported, so the result is empty.
        call(get(PLANS + "rebate_saler_check")).andExpect(jsonPath("$.result").isEmpty());
    }

    @Test
    void refusesPlansWithoutPeriodScopeOrFreeCommodities() throws Exception {
        // With products and merchants but no period the add fails with status 500 and the period
        // text; with no product scope, as in the next call, the product text comes instead, so
        // scope is checked before the period.
        call(post(PLANS + "rebate_plan_add").param("planType", "1").param("flow", "1").param("productScope", "[{\"id\":\"1\",\"level\":0}]")
                .param("salerScope", "[{\"id\":101}]")).andExpect(status().isInternalServerError()).andExpect(content().string("请选择返利有效期~"));
        call(post(PLANS + "rebate_plan_add").param("planType", "1").param("flow", "1")).andExpect(content().string("请选择商品范围"));
        // Product 501 already sits in plan 1 over an overlapping period, so a second plan cannot
        // take it, and the refusal names the product id.
        call(plan(post(PLANS + "rebate_plan_add"), "抢商品", "[{\"id\":\"501\",\"level\":2}]").param("estimateNo", "2026/x/0/E2"))
                .andExpect(content().string("商品已在同期其他计划的商品范围内: 501"));
        // Budget E9 is unknown, so a plan citing it is refused, while E2 above was accepted.
        call(plan(post(PLANS + "rebate_plan_add"), "无预算", "[{\"id\":\"9\",\"level\":2}]").param("estimateNo", "2026/x/0/E9"))
                .andExpect(content().string("预算号不存在: E9"));
    }

    @Test
    void looksUpBudgets() throws Exception {
        // budgetId E1 finds one budget and the plan that uses it.
        call(get(PLANS + "plan_budget_list").param("pageNo", "1").param("budgetId", "E1"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].planList").value("分享返利"));
        // The full E1 number must not be among the offered budgets.
        call(get(PLANS + "rebate_plan_budget_list")).andExpect(jsonPath("$.result[*]", not(hasItem("2026/年度预算/100000/E1"))));
        // estimateTime 2020 yields that year's budget as its full slash-separated number, and an
        // empty time is refused as plain text.
        call(get(PLANS + "rebate_estimate_no_list").param("estimateTime", "2020")).andExpect(jsonPath("$.result[0]").value("2020/旧预算/800/E3"));
        call(get(PLANS + "rebate_estimate_no_list").param("estimateTime", "")).andExpect(content().string("请选择预算时间~"));
        // Month 2026-05 and number E2 find the budget whose total is 5000, the same figure inside
        // its full number.
        call(get(PLANS + "rebate_estimateno_time_list").param("estimateTime", "2026-05").param("estimateNo", "E2"))
                .andExpect(jsonPath("$.result[0].amountTotal").value(5000));
        HSSFSheet sheet = sheet(call(post(PLANS + "export_plan_budget_list").param("budgetId", "E3")));
        // Row 2 of the budget export starts with E3 and an empty second column and ends with the
        // amount 800 and the budget name.
        assertThat(row(sheet, 2), allOf(startsWith("E3||"), endsWith("|800|旧预算")));
    }

    @Test
    void reviewsEnablesDisablesAndDeletesPlatformPlans() throws Exception {
        // Passing plan 2 works once; a second pass is refused because the plan can no longer move
        // to status 3.
        call(post(PLANS + "pass").param("id", "2")).andExpect(jsonPath("$.result").value(true));
        call(post(PLANS + "pass").param("id", "2")).andExpect(jsonPath("$.errorMsg").value("status.not.allowed:返利计划2当前状态不能变为3"));
        call(post(PLANS + "noPass").param("id", "6")).andExpect(jsonPath("$.result").value(true));
        // Plan 6, just rejected, cannot move to status 5 and gets plain error text, while ids 7
        // and 2 sent together answer the text 1.
        call(put(PLANS + "status").param("ids[]", "6").param("status", "5")).andExpect(content().string("返利计划6当前状态不能变为5"));
        call(put(PLANS + "status").param("ids[]", "7", "2").param("status", "5")).andExpect(content().string("1"));
        call(put(PLANS + "operateState").param("ids[]", "7").param("status", "6")).andExpect(jsonPath("$.result").value(true));
        call(post(PLANS + "noPlan").param("id", "2")).andExpect(jsonPath("$.result.result").value(true));
        // Deleting plan 1 through operateState with status -1 is refused because the plan is
        // enabled.
        call(put(PLANS + "operateState").param("ids[]", "1").param("status", "-1")).andExpect(jsonPath("$.errorMsg").value("plan.enabled:启用中的计划不能删除"));
        // delete_rebate_plan keeps the record: plan 8 is afterwards listed under status -1.
        call(get(PLANS + "delete_rebate_plan").param("id", "8")).andExpect(jsonPath("$.result.result").value(true));
        call(get(PLANS + "rebate_plan_list").param("pageNo", "1").param("status", "-1").param("selectPlanType", "1").param("selectFlow", "2"))
                .andExpect(jsonPath("$.result[0].id").value(8));
    }

    @Test
    void browsesMerchantPlans() throws Exception {
        // salerId is given part of a merchant name here, not an id.
        call(get(PLANS + "rebate_store_list").param("pageNo", "1").param("salerId", "一号")).andExpect(jsonPath("$.result[0].id").value(11));
        call(get(PLANS + "saler_Info").param("pageNo", "1").param("id", "101")).andExpect(jsonPath("$.result.list[0].name").value("一号店返利"));
        // Plan 11's commodity list gives high and low prices as whole numbers.
        call(get(PLANS + "commodity_list").param("pageNo", "1").param("id", "11")).andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.result.list[0].highPrice").value(24900)).andExpect(jsonPath("$.result.list[0].lowPrice").value(18900));
        // This export lists merchant 101 in row 2 and 102 in row 3, checked only at both ends of
        // each row.
        HSSFSheet sheet = sheet(call(post(PLANS + "export_rebate_store_list").param("salerId", "")));
        assertThat(row(sheet, 2), allOf(startsWith("101|一号店|"), endsWith("|一号店返利|启用|商家分享购买||2")));
        assertThat(row(sheet, 3), allOf(startsWith("102|二号店|"), endsWith("|二号店返利|审批通过|商家分享购买||1")));
    }

    @Test
    void setsUpAMerchantPlan() throws Exception {
        // The template list answers a bare JSON array, each template with its ratio map.
        call(get(PLANS + "plan_templates").param("pageNo", "1").param("pageSize", "10")).andExpect(jsonPath("$[0].ratioMap.two.one").value(60));
        // Merchant 101 and plan type 1 come from the path; hasSelected is 1 on the first item and
        // missing, read as null, on the second.
        call(get(PLANS + "101/1/shop-items").param("pageNo", "1").param("pageSize", "10")).andExpect(jsonPath("$.result.total").value(2))
                .andExpect(jsonPath("$.result.data[0].hasSelected").value(1)).andExpect(jsonPath("$.result.data[1].hasSelected").value(nullValue()));
        call(addSaler("二号店新返利", "1")).andExpect(jsonPath("$.result.result").value(true));
        // percent 0.15 shows as rebateRatio 15, and the table values 100, then 70 and 30, come
        // back per level with a trailing 0 share added.
        call(get(PLANS + "saler_Info").param("pageNo", "1").param("id", "102")).andExpect(jsonPath("$.result.list[0].rebateRatio").value(15))
                .andExpect(jsonPath("$.result.list[0].ratios").value("{1={1=100, 2=0}, 2={1=70, 2=30, 3=0}}"));
        // Template 2 is refused as unavailable, while template 1 above was accepted.
        call(addSaler("二号店旧模板返利", "2")).andExpect(content().string("返利模板不可用: 2"));
    }

    /**
     * Fixed merchant plan form for shop 102 and product 504, with name and template varying per
     * call.
     */
    private static MockHttpServletRequestBuilder addSaler(String name, String templateId) {
        return post(PLANS + "addSaler").param("percent", "0.15").param("flow", "13").param("planType", "3").param("templateId", templateId)
                .param("validateStart", "2030-01-01 00:00:00").param("validateEnd", "2030-06-01 00:00:00").param("planName", name)
                .param("productScope", "[{\"id\":\"504\",\"name\":\"杯\",\"level\":1}]").param("salerScope", "[{\"id\":\"102\",\"name\":\"二号店\"}]")
                .param("rebateLevel", "2").param("rebateLevelValues", "").param("table510", "100").param("table520", "70").param("table521", "30");
    }

    @Test
    void enablesDisablesAndDeletesMerchantRules() throws Exception {
        // goSaler and noSaler take a merchant id; after disabling, merchant 103's plan shows
        // status 6.
        call(post(PLANS + "goSaler").param("id", "103")).andExpect(jsonPath("$.result").value(true));
        call(post(PLANS + "noSaler").param("id", "103")).andExpect(jsonPath("$.result").value(true));
        call(get(PLANS + "saler_Info").param("pageNo", "1").param("id", "103")).andExpect(jsonPath("$.result.list[0].status").value(6));
        // Merchant 999 has no approved rule, so enabling fails with the rule.not.found errorMsg.
        call(post(PLANS + "goSaler").param("id", "999")).andExpect(jsonPath("$.errorMsg").value("rule.not.found:该商户没有审核通过的返利规则: 999"));
        // delSaler takes rule id 13, not a merchant id; merchant 103 then lists no plans, so that
        // rule was its only one.
        call(post(PLANS + "delSaler").param("id", "13")).andExpect(jsonPath("$.result.result").value(true));
        call(get(PLANS + "saler_Info").param("pageNo", "1").param("id", "103")).andExpect(jsonPath("$.total").value(0));
    }
}
