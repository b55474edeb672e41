/*
 * Tests settlement endpoints against the settlement fixture: settling one order by hand,
 * regenerating a date range with failure tracking, confirming shop and agent payouts, marking
 * deductions, and exporting three XLS reports. Results are read back from the Records stub store
 * by order id or record id. The sheet helper fetches an export and parses its first sheet so cells
 * can be checked by position.
 */
package io.terminus.ecp.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.settlement.model.Settlement;
import io.terminus.ecp.settlement.model.SettlementAbnormalTrack;
import io.terminus.stubs.Records;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.ResultActions;

@TestPropertySource(properties = "stubs.data=classpath:data/settlement.json")
class SettlementsTest extends AdminTestBase {
    @Autowired
    private Records records;

    /**
     * Asserts a refused call: HTTP 500, with the error key as the whole body.
     */
    private void fails(ResultActions result, String error) throws Exception {
        result.andExpect(status().isInternalServerError()).andExpect(content().string(error));
    }

    /**
     * Finds the settlement of an order in the store; it is null when none exists, which the
     * unsettled cases rely on.
     */
    private Settlement settlementOf(long orderId) {
        return records.of(Settlement.class).findOne(s -> s.getOrderId() == orderId);
    }

    /**
     * The export must answer 200 before its bytes are parsed as an HSSF workbook; only the first
     * sheet is returned.
     */
    private Sheet sheet(String url) throws Exception {
        byte[] xls = call(get(url)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
    }

    @Test
    void settlesAnOrderByHandWithTheCommissionOfEachItem() throws Exception {
        call(get("/api/admin/settlement/101")).andExpect(content().string("true"));
        // Seller earning is the fee less both commissions: 10000 − 500 − 60 = 9440.
        assertThat(settlementOf(101)).extracting("fee", "commission", "thirdPartyCommission", "sellerEarning", "shopName")
                .containsExactly(10000, 500, 60, 9440, "Shop A");
        // The commission of 500 is the sum of the item commissions, 300 + 200, listed in this
        // order.
        call(get("/api/admin/settlement/commission_details").param("orderId", "101"))
                .andExpect(jsonPath("$[*].commission").value(org.hamcrest.Matchers.contains(300, 200)));
    }

    @Test
    void leavesAnOrderWhosePayIsNotItsAmountUnsettled() throws Exception {
        // When the payment does not match the order amount, the call answers "false" and writes no
        // settlement.
        call(get("/api/admin/settlement/102")).andExpect(content().string("false"));
        assertThat(settlementOf(102)).isNull();
    }

    @Test
    void regeneratesTheDoneOrdersOfADateRangeAndTracksTheFailures() throws Exception {
        // Regeneration covers done orders in the date range: 111 and 112 are settled and 114 is
        // not, while 113 fails and gets an abnormal track.
        call(get("/api/admin/settlement/generate").param("startAt", "2020-01-01").param("endAt", "2020-02-01"))
                .andExpect(content().string("true"));
        assertThat(settlementOf(111).getFee()).isEqualTo(5000);
        assertThat(settlementOf(112).getChannel()).isEqualTo("wechatpay");
        assertThat(settlementOf(114)).isNull();
        SettlementAbnormalTrack track = records.of(SettlementAbnormalTrack.class).findOne(t -> t.getOrderId() == 113);
        // A new failure track carries the shop name and starts unhandled.
        assertThat(track).extracting("shopName", "isHandle").containsExactly("Shop B", false);
    }

    @Test
    void confirmsShopAndAgentPayoutsOnce() throws Exception {
        call(put("/api/admin/settlement/shopSum/50")).andExpect(content().string("true"));
        // Paying shop sum 50 a second time is refused with "settlement.already.payed".
        fails(call(put("/api/admin/settlement/shopSum/50")), "settlement.already.payed");
        call(put("/api/admin/settlement/pay_agent/60")).andExpect(content().string("true"));
        // An unknown agent daily id (69) is refused with "settlement.agent.daily.not.found".
        fails(call(put("/api/admin/settlement/pay_agent/69")), "settlement.agent.daily.not.found");
    }

    @Test
    void marksSettlementsDeductedOnlyWhenAllExist() throws Exception {
        // One missing id (99) fails the whole call; the next call marks settlement 32 alone.
        fails(call(put("/api/admin/settlement/after_sales").param("ids", "32,99").param("description", "x")), "settlement.not.found");
        call(put("/api/admin/settlement/after_sales").param("ids", "32").param("description", "returned")).andExpect(content().string("true"));
        assertThat(records.of(Settlement.class).get(32L)).extracting("isDeducted", "deductedDescription").containsExactly(true, "returned");
    }

    @Test
    void exportsTheFilteredRowsAsXls() throws Exception {
        Sheet settlements = sheet("/api/admin/settlement/export?orderId=133");
        // Zero-based last row 1 means a title row plus the single settlement of order 133.
        assertThat(settlements.getLastRowNum()).isEqualTo(1);
        // This column is numeric, unlike the text price of the item export.
        assertThat(settlements.getRow(1).getCell(10).getNumericCellValue()).isEqualTo(11.65);
        Sheet dailies = sheet("/api/admin/settlement/seller_daily/export?sellerName=sellerE");
        assertThat(dailies.getRow(1).getCell(4).getNumericCellValue()).isEqualTo(3.0);
        Sheet abnormal = sheet("/api/admin/settlement/abnormal/export?orderId=170&isHandle=0");
        // Column 7 of the abnormal export holds the failure reason as its error key.
        assertThat(abnormal.getRow(1).getCell(7).getStringCellValue()).isEqualTo("trade.pay.not.found");
    }

    @Test
    void exportsOnlyToAdmins() throws Exception {
        // The request is sent with mvc directly and carries its own session user 40 with type "1",
        // which is refused with "authorize.fail".
        fails(mvc.perform(get("/api/admin/settlement/export").sessionAttr("session_user_id", 40L).sessionAttr("session_user_type", "1")),
                "authorize.fail");
    }
}
