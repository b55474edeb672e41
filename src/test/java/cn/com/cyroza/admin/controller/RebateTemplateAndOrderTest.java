/*
 * Runs the rebate merchant-template and rebate-order admin endpoints through MockMvc against stub
 * records loaded from data/rebate.json, checking JSON bodies, plain-text error bodies and exported
 * spreadsheets. Template tests change shared stub state in steps: a template is added, its
 * generated id is read back from a list call, then it is shown, updated, checked for plan use and
 * deleted, so later steps depend on earlier ones. Export checks parse the response with the sheet
 * and row helpers from RebatePlanSetTest and compare one row, which the expected values show as
 * cells joined by "|". Order report tests only read stub data.
 */
package cn.com.cyroza.admin.controller;

import static cn.com.cyroza.admin.controller.RebatePlanSetTest.row;
import static cn.com.cyroza.admin.controller.RebatePlanSetTest.sheet;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/rebate.json")
class RebateTemplateAndOrderTest extends AdminTestBase {
    /**
     * Both base paths end in a slash because each call appends a bare endpoint name to them.
     */
    private static final String TEMPLATES = "/api/rebate_merchant_template_set/";
    private static final String ORDERS = "/api/rebate_order/";

    /**
     * Fills the add and update requests with one shared payload, so only name and flow differ
     * between them: a validity window, start and end ratios of 0.05 and 0.2, distribution ratios
     * of 0.01 and 0.03, level 2 and four table values. The same 0.05 and 0.2 later come back from
     * the detail as the range "5-20".
     */
    private static MockHttpServletRequestBuilder template(MockHttpServletRequestBuilder request, String name, String flow) {
        return request.param("planType", "3").param("flow", flow).param("name", name).param("validStartTime", "2030-01-01 00:00:00")
                .param("validEndTime", "2030-06-01 00:00:00").param("rebateStartRatio", "0.05").param("rebateEndRatio", "0.2")
                .param("rebateDistributionStartRatio", "0.01").param("rebateDistributionEndRatio", "0.03").param("rebateLevel", "2")
                .param("table510", "100").param("table520", "70").param("table521", "30").param("table110", "100");
    }

    @Test
    void maintainsMerchantTemplates() throws Exception {
        // The list call below filters on flow 17 and status 2, and the test depends on this new
        // template being the first match, because its id is generated and is not known beforehand.
        call(template(post(TEMPLATES + "rebate_template_add"), "联合新模板", "17")).andExpect(jsonPath("$.result.result").value(true));
        String id = JsonPath.read(call(get(TEMPLATES + "rebate_template_list").param("pageNo", "1").param("status", "2").param("flow", "17"))
                .andReturn().getResponse().getContentAsString(), "$.result[0].id").toString();
        // The detail returns the ratios as the strings "0.05" and "0.03" that were sent. The table
        // values come back in nested objects outside "result".
        call(get(TEMPLATES + "rebate_template_detail").param("id", id)).andExpect(jsonPath("$.result.rebateStartRatio").value("0.05"))
                .andExpect(jsonPath("$.result.rebateDistributionEndRatio").value("0.03")).andExpect(jsonPath("$.two.one").value(70))
                .andExpect(jsonPath("$.one17.one17").value(100));
        // The update reuses the full payload but switches the name and sets flow 13, and it must
        // carry the id that was read from the list.
        call(template(put(TEMPLATES + "rebate_template_update"), "分享新模板", "13").param("id", id)).andExpect(jsonPath("$.result.result").value(true));
        call(get(TEMPLATES + "rebate_template_detail").param("id", id)).andExpect(jsonPath("$.result.rebateRatio").value("5-20"));
        // Stub template 1 reports true here, which matches the later refusals to edit or delete
        // it. The new template reports false, and that is what lets the delete below succeed.
        call(get(TEMPLATES + "query_template_plan").param("id", "1")).andExpect(jsonPath("$.result.result").value(true));
        call(get(TEMPLATES + "query_template_plan").param("id", id)).andExpect(jsonPath("$.result.result").value(false));
        call(get(TEMPLATES + "delete_rebate_template").param("id", id)).andExpect(jsonPath("$.result.result").value(true));
        // Once deleted, the template's detail call fails with an exception instead of returning a
        // body.
        assertThrows(Exception.class, () -> call(get(TEMPLATES + "rebate_template_detail").param("id", id)));
        // A level-1 template with only table510 and table110, one start ratio and one distribution
        // end ratio is still accepted, so the end-ratio fields are not required for an add.
        call(post(TEMPLATES + "rebate_template_add").param("planType", "3").param("flow", "17").param("name", "单边模板").param("rebateLevel", "1")
                .param("table510", "100").param("table110", "100").param("validStartTime", "2030-01-01 00:00:00").param("validEndTime", "2030-06-01 00:00:00")
                .param("rebateStartRatio", "0.05").param("rebateDistributionEndRatio", "0.03")).andExpect(jsonPath("$.result.result").value(true));
    }

    @Test
    void refusesTemplatesWithoutPeriodOrWithATakenNameAndKeepsUsedOnes() throws Exception {
        // A request with only a name fails on the missing validity period before any name check,
        // and the message comes back as the raw body text rather than JSON.
        call(post(TEMPLATES + "rebate_template_add").param("name", "x")).andExpect(content().string("请选择商家模板有效期~"));
        // "分享模板" is already taken in the stub data, and the body names the clashing template.
        call(template(post(TEMPLATES + "rebate_template_add"), "分享模板", "13")).andExpect(content().string("模板名称已存在: 分享模板"));
        // Template 1 is in use, so updating or deleting it throws out of call instead of giving an
        // error body.
        assertThrows(Exception.class, () -> call(template(put(TEMPLATES + "rebate_template_update"), "改名", "13").param("id", "1")));
        assertThrows(Exception.class, () -> call(get(TEMPLATES + "delete_rebate_template").param("id", "1")));
    }

    @Test
    void browsesAndExportsMerchantTemplates() throws Exception {
        // Of the stub templates, exactly one has status 0 and flow 15.
        call(get(TEMPLATES + "rebate_template_list").param("pageNo", "1").param("status", "0").param("flow", "15"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].name").value("分销模板"));
        HSSFSheet sheet = sheet(call(post(TEMPLATES + "export_rebate_template").param("pageNo", "1").param("status", "0").param("flow", "17")
                .param("name", "联合模板")));
        // Row 2 of the export filtered to "联合模板" starts with id 1 and ends with the flow's text
        // label instead of the number 17.
        assertThat(row(sheet, 2), allOf(startsWith("1|联合模板|商家|"), endsWith("|商家分享及分销购买")));
    }

    @Test
    void reviewsEnablesAndDisablesMerchantTemplates() throws Exception {
        // The first approval moves template 4 to status 3, so the identical second call is refused
        // with a message that names that target state.
        call(post(TEMPLATES + "approved").param("id", "4")).andExpect(jsonPath("$.result").value(true));
        call(post(TEMPLATES + "approved").param("id", "4")).andExpect(jsonPath("$.errorMsg").value("status.not.allowed:返利模板4当前状态不能变为3"));
        // The batch call takes ids as the repeated "ids[]" parameter and answers with the plain
        // body "1".
        call(put(TEMPLATES + "status").param("ids[]", "4", "5").param("status", "5")).andExpect(content().string("1"));
        call(post(TEMPLATES + "operateState").param("id", "5").param("status", "6")).andExpect(jsonPath("$.result").value(true));
        // Status -1 works as a delete here, and template 1 is refused because it is enabled or
        // used by an enabled plan.
        call(post(TEMPLATES + "operateState").param("id", "1").param("status", "-1"))
                .andExpect(jsonPath("$.errorMsg").value("template.in.use:模板启用中或有启用的计划在用，不能删除"));
        call(post(TEMPLATES + "disable_template").param("id", "3")).andExpect(jsonPath("$.result.result").value(true));
        call(post(TEMPLATES + "unapproved").param("id", "2")).andExpect(jsonPath("$.result").value(true));
        // After its unapproval, template 2 cannot be moved to status 5, and this endpoint reports
        // that refusal as the plain body.
        call(put(TEMPLATES + "status").param("ids[]", "2").param("status", "5")).andExpect(content().string("返利模板2当前状态不能变为5"));
    }

    @Test
    void reportsRebateOrders() throws Exception {
        // Only one order of shop 101 falls within the date range. Its rebateDetail entries are
        // "id,amount;" pairs, so users 401 and 402 get 12.00 and 8.00.
        call(get(ORDERS + "rebate_order_list").param("pageNo", "1").param("shopId", "101").param("startTime", "2026-11-25").param("endTime", "2026-12-10"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].amount").value(2000))
                .andExpect(jsonPath("$.result[0].orderSkuResDtoList[0].rebateDetail").value("401,12.00;402,8.00;"));
        // The unfiltered export puts orders in rows 3 and 5. The row-5 order starts with an empty
        // first cell and is shown as frozen.
        HSSFSheet sheet = sheet(call(post(ORDERS + "export_rebate_order_list")));
        assertThat(row(sheet, 3), allOf(startsWith("9001|301|小明|"), endsWith("|401,12.00;402,8.00;|3.00")));
        assertThat(row(sheet, 5), allOf(startsWith("|303|303|"), endsWith("|水杯(9*3)|冻结中||403,9.00;|1.50")));
    }

    @Test
    void reportsRebateShops() throws Exception {
        call(get(ORDERS + "rebate_shop_list").param("pageNo", "1")).andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.result[0].thawAmount").value(20.0)).andExpect(jsonPath("$.result[0].returnCount").value(1));
        // The shop export writes money with two decimals, so a thaw amount of 20.0 in JSON becomes
        // "20.00" in the sheet.
        assertEquals("101|一号店|20.00|1|1|15.00", row(sheet(call(post(ORDERS + "export_rebate_shop_list"))), 2));
        call(get(ORDERS + "rebate_shop_detail").param("pageNo", "1").param("shopId", "101")).andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.result.list[1].returnAmount").value(15.0));
        // Searching shop 102 for "水" finds the cup product with sku "9".
        call(get(ORDERS + "shop_info").param("pageNo", "1").param("id", "102").param("name", "水")).andExpect(jsonPath("$.result[0].sku").value("9"));
    }

    @Test
    void reportsRebatedProducts() throws Exception {
        // Rebate type 3 matches a single product whose returned rebate total is 15.0.
        call(get(ORDERS + "rebate_product_list").param("pageNo", "1").param("rebateType", "3"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].returnRebateNum").value(15.0));
        assertEquals("1|耳机|1|1|20.00|0.00", row(sheet(call(post(ORDERS + "export_rebate_product_list"))), 2));
    }

    @Test
    void reportsRebatedUsers() throws Exception {
        // The share-rebate column holds "count,amount", so "1,12.00" means one share rebate worth
        // 12.00 for user 401.
        call(get(ORDERS + "rebate_user_list").param("pageNo", "1").param("userId", "401"))
                .andExpect(jsonPath("$.result[0].totalRebateMoney").value(12.0)).andExpect(jsonPath("$.result[0].totalShareRebateCnt").value("1,12.00"));
        // User 403's export row has eight money columns and six "count,amount" columns. Only one
        // of those pairs is non-zero, at 1 and 9.00.
        assertEquals("403|9.00|9.00|0,0.00|0,0.00|1,9.00|0,0.00|0,0.00|0,0.00",
                row(sheet(call(post(ORDERS + "export_rebate_user_list").param("userId", "403"))), 2));
        call(get(ORDERS + "user_info").param("pageNo", "1").param("id", "409")).andExpect(jsonPath("$.result[0].amount").value(2.5));
        // User 403 has no user_info entries, so its total is 0 even though it has rebate totals.
        call(get(ORDERS + "user_info").param("pageNo", "1").param("id", "403")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void reportsInvitedMerchants() throws Exception {
        // The first invited merchant has no shop yet, so shopName is null. The second lists shop
        // 一号店 and 9 days.
        call(get(ORDERS + "rebate_seller_come_list").param("pageNo", "1")).andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.result[0].shopName").value(nullValue())).andExpect(jsonPath("$.result[1].shopName").value("一号店"))
                .andExpect(jsonPath("$.result[1].days").value(9));
        call(get(ORDERS + "rebate_seller_come_list").param("pageNo", "1").param("inviterId", "405")).andExpect(jsonPath("$.total").value(1));
        // The inviter cell lists semicolon-ended entries of comma-separated fields, here two, for
        // inviters 401 and 402.
        assertThat(row(sheet(call(post(ORDERS + "export_rebate_seller_come_list").param("inviteeId", "201"))), 2),
                allOf(startsWith("201|一号老板|一号公司|一号店|"), endsWith("|9|401,甲,5;402,乙,2.5;|邀请商户")));
    }

    @Test
    void reportsInvitedFriends() throws Exception {
        call(get(ORDERS + "rebate_invite_friend_list").param("pageNo", "1")).andExpect(jsonPath("$.total").value(2));
        call(get(ORDERS + "rebate_invite_friend_list").param("pageNo", "1").param("inviteeId", "501"))
                .andExpect(jsonPath("$.result[0].memberNickname").value("朋友甲"));
        // Filtering by inviter 401 yields friend 501, and the last cell gives the invitation kind
        // as text.
        assertThat(row(sheet(call(post(ORDERS + "export_rebate_invite_friend_list").param("inviterId", "401"))), 2),
                allOf(startsWith("501|朋友甲|"), endsWith("|401,朋友甲,3;|邀请好友")));
    }
}
