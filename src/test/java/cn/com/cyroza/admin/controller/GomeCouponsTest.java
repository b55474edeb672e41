/*
 * Posts coupon definitions to the Gome coupon admin endpoints against the marketing.json fixture
 * and checks the error key that each rule answers with. The definition helper fills every fixed
 * field, so each case differs only in budget code, base amount, quantity and per-user limit. Other
 * tests edit, release and send a definition, read a budget balance and upload an .xls user list
 * that users builds in memory.
 */
package cn.com.cyroza.admin.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/marketing.json")
class GomeCouponsTest extends AdminTestBase {

    /**
     * Builds a definition form with a fixed name, channel, discount of 100 and validity window.
     * The four arguments are the fields that the budget and limit checks read.
     */
    private static MockHttpServletRequestBuilder definition(MockHttpServletRequestBuilder request, String budgetCode, String baseMoney,
                                                            String allQuantity, String limitReceive) {
        return request.param("name", "老券").param("couponChannel", "1").param("couponChannelName", "APP").param("budgetCode", budgetCode)
                .param("discount", "100").param("allQuantity", allQuantity).param("limitReceive", limitReceive).param("baseMoney", baseMoney)
                .param("startAt", "2025-01-01 00:00:00").param("endAt", "2035-01-01 00:00:00");
    }

    @Test
    void createsDefinitionsWithinTheirBudgetAndLimits() throws Exception {
        // The outcomes fit the 80000 balance of budget 2024001 that is read further down. 50
        // coupons of 100 cost 5000 and pass, while 1000 of them cost 100000 and are refused. A
        // base amount of 100, equal to the discount, is refused. A per-user limit of 6 above a
        // quantity of 5 is refused.
        call(definition(post("/api/admin/gome/coupon"), "2024001", "1000", "50", "2")).andExpect(status().isOk());
        call(definition(post("/api/admin/gome/coupon"), "2024001", "100", "50", "2")).andExpect(content().string("coupon.condition.tooMuch"));
        call(definition(post("/api/admin/gome/coupon"), "2024001", "1000", "1000", "2")).andExpect(content().string("no.enough.budget"));
        call(definition(post("/api/admin/gome/coupon"), "999", "1000", "5", "2")).andExpect(content().string("query.budget.failed"));
        call(definition(post("/api/admin/gome/coupon"), "2024001", "1000", "5", "6")).andExpect(content().string("coupon.limitReceive.error"));
    }

    @Test
    void editsReleasesAndSendsADefinitionOfItsCreator() throws Exception {
        // Definition 5 is updated and then released before any coupon is sent from it.
        call(definition(put("/api/admin/gome/coupon").param("id", "5"), "2024001", "1000", "10", "2")).andExpect(status().isOk());
        call(put("/api/admin/gome/coupon/5/release")).andExpect(status().isOk());
        call(post("/api/admin/gome/coupon/send"), "{\"userIds\":\"20\",\"coupon\":{\"couponDefId\":5}}").andExpect(status().isOk());
        // With limitReceive 2, user 20 gets one coupon from the single send and one from this
        // batch. Only 77 comes back here. The next batch to 20 alone returns [20], which fits the
        // body listing the users who were not given a coupon.
        call(post("/api/admin/gome/coupon/batchsend"), "{\"userIds\":\"20,21,77\",\"coupon\":{\"couponDefId\":5}}")
                .andExpect(content().json("[77]"));
        call(post("/api/admin/gome/coupon/batchsend"), "{\"userIds\":\"20\",\"coupon\":{\"couponDefId\":5}}").andExpect(content().json("[20]"));
        // The same caller that could send definition 5 is refused for definition 6 with
        // coupon.creator.notBelow.
        call(post("/api/admin/gome/coupon/send"), "{\"userIds\":\"20\",\"coupon\":{\"couponDefId\":6}}")
                .andExpect(content().string("coupon.creator.notBelow"));
    }

    @Test
    void showsACouponBudgetUnlessExpired() throws Exception {
        call(get("/api/admin/gome/coupon/query/budgetBa").param("budgetNum", "2024001")).andExpect(jsonPath("$.budgetBa").value(80000));
        // The second budget answers budget.expired as a plain body in place of a balance.
        call(get("/api/admin/gome/coupon/query/budgetBa").param("budgetNum", "2024002")).andExpect(content().string("budget.expired"));
    }

    @Test
    void readsAnUploadedUserListAndRefusesRowsWithoutUserId() throws Exception {
        call(multipart("/api/admin/gome/coupon/uploaduserinfos").file(users("users.xls", "20"))).andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[0].userId").value("20")).andExpect(jsonPath("$.data[0].nickName").value("小王"));
        // A data row with an empty userId answers this message in place of a data list.
        call(multipart("/api/admin/gome/coupon/uploaduserinfos").file(users("users.xls", "")))
                .andExpect(jsonPath("$.message").value("Excel文件中userId为空，请补全"));
    }

    /**
     * Writes a two-column .xls in memory, with a userId and nickName header row and one data row,
     * and wraps it as the multipart part named file. Passing an empty userId string gives the
     * refused case.
     */
    private static MockMultipartFile users(String name, String userId) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("userId");
        sheet.getRow(0).createCell(1).setCellValue("nickName");
        sheet.createRow(1).createCell(0).setCellValue(userId);
        sheet.getRow(1).createCell(1).setCellValue("小王");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return new MockMultipartFile("file", name, "application/vnd.ms-excel", out.toByteArray());
    }
}
