/*
 * Drives the promotion coupon admin endpoints against the marketing.json fixture. It covers
 * platform and product coupon batches, their publish, stop and delete lifecycle, product links,
 * granting coupons one at a time or through the Excel template, batch detail and usage, channels
 * and budgets. The platform helper fills a full platform batch form, and sn reads a batch's number
 * back through the detail endpoint, so a test can compare that number before and after an edit.
 * Inside several tests the steps build on one another, such as publish before stop and stop before
 * delete.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/marketing.json")
class GomePromotionTest extends AdminTestBase {

    /**
     * Sets the fixed fields of a platform batch: type 1, a limit amount of 8000, a pre-publish
     * time and the all-products scope. Only the budget code and the discount vary.
     */
    private static MockHttpServletRequestBuilder platform(MockHttpServletRequestBuilder request, String budgetCode, String discount) {
        return request.param("batchName", "平台券").param("budgetCode", budgetCode).param("cType", "1").param("discount", discount)
                .param("limitMoney", "8000").param("startTime", "2025-01-01 00:00:00").param("endTime", "2035-06-30")
                .param("publishTime", "2025-02-01 00:00:00").param("prePublish", "1").param("__hiddenProdScope", "all");
    }

    /**
     * Requests the detail for the given id and extracts result.couponBatchSn from the raw body
     * with JsonPath.
     */
    private String sn(String id) throws Exception {
        return JsonPath.read(call(get("/api/promotion/detail/detailInfo").param("id", id)).andReturn().getResponse().getContentAsString(),
                "$.result.couponBatchSn");
    }

    @Test
    void createsAndEditsPlatformBatchesKeepingTheirNumber() throws Exception {
        // The create answers the new batch id as its whole body, and that id is reused for sn and
        // for the update.
        String id = call(platform(put("/api/promotion/coupon/createPlatform"), "2024001", "800")).andReturn().getResponse().getContentAsString();
        String sn = sn(id);
        // The update repeats the form with the discount raised from 800 to 900. The detail then
        // still shows the earlier batch number and a discount of 9, which is 900 read in
        // hundredths.
        call(platform(post("/api/promotion/coupon/updatePlatform"), "2024001", "900").param("id", id))
                .andExpect(content().string("1"));
        call(get("/api/promotion/detail/detailInfo").param("id", id)).andExpect(jsonPath("$.result.couponBatchSn").value(sn))
                .andExpect(jsonPath("$.result.discount").value(9));
        call(platform(put("/api/promotion/coupon/createPlatform"), "999", "800")).andExpect(content().string("query.budget.failed"));
    }

    @Test
    void savesProductBatchesOnlyWithAKnownBudget() throws Exception {
        // Request builders accumulate parameters, so this one is sent only once. Adding batchName
        // and budgetCode to it again would append second values under the same names, which is why
        // the accepted request below is built afresh.
        MockHttpServletRequestBuilder create = post("/api/promotion/coupon/create").param("discount", "20").param("startAt", "2025-01-01 00:00:00")
                .param("endAt", "2035-06-30").param("listProductCouponBatch", "[{\"id\":11,\"name\":\"手机\",\"couponCount\":3}]");
        call(create.param("batchName", "无预算券").param("budgetCode", "999")).andExpect(content().string("query.budget.failed"));
        // The refused batch is not saved, so a search by its name finds nothing.
        call(post("/api/promotion/coupon/query/platformlist").param("batchName", "无预算券")).andExpect(jsonPath("$.total").value(0));
        call(post("/api/promotion/coupon/create").param("batchName", "买赠券").param("budgetCode", "2024001").param("discount", "20")
                .param("startAt", "2025-01-01 00:00:00").param("endAt", "2035-06-30")
                .param("listProductCouponBatch", "[{\"id\":11,\"name\":\"手机\",\"couponCount\":3}]"));
        // An allQuantity of 3 matches the couponCount of the single product in the list.
        call(post("/api/promotion/coupon/query/platformlist").param("batchName", "买赠券").param("pageNo", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.result[0].allQuantity").value(3)).andExpect(jsonPath("$.result[0].discount").value(20));
    }

    @Test
    void publishesStopsDeletesAndPrePublishesBatches() throws Exception {
        // Batch 2 is the one awaiting pre-publish. Updating it by its batch number answers 2, and
        // a later update of the same batch by id answers 0.
        call(get("/api/promotion/query/prepublish")).andExpect(jsonPath("$.prePublishBatch[0].id").value(2));
        call(get("/api/promotion/update/prepublishbatch").param("couponBatchSn", "2024010154321")).andExpect(content().string("2"));
        call(get("/api/promotion/update/prepublishbatch").param("batchId", "2")).andExpect(content().string("0"));
        // Batch 3 is published, stopped, found among the status 2 batches and then deleted. After
        // the deletion, both the pre-publish update and the product link lookup find nothing.
        call(post("/api/promotion/publish").param("id", "3")).andExpect(jsonPath("$.code").value(0));
        call(get("/api/promotion/stop").param("id", "3"));
        call(post("/api/promotion/coupon/query/platformlist").param("status", "2")).andExpect(jsonPath("$.result[0].id").value(3));
        call(get("/api/promotion/delete").param("id", "3"));
        call(get("/api/promotion/update/prepublishbatch").param("batchId", "3")).andExpect(content().string("0"));
        call(get("/api/promotion/productBatch/get").param("productCouponBatchId", "3")).andExpect(content().string(""));
    }

    @Test
    void readsAndDeletesProductLinks() throws Exception {
        call(get("/api/promotion/productBatch/get").param("productCouponBatchId", "1")).andExpect(jsonPath("$.productSku").value(11));
        // The deletion of link 4 is checked only by the empty body of the read that follows.
        call(delete("/api/promotion/productCouponBatch/delete").param("productCouponBatchId", "4"));
        call(get("/api/promotion/productBatch/get").param("productCouponBatchId", "4")).andExpect(content().string(""));
    }

    @Test
    void givesCouponsToOneUserOrFromTheExcelTemplate() throws Exception {
        // A single grant answers 1 for a known nickname, -1 for an unknown nickname and -2 for an
        // unknown batch number.
        call(get("/api/promotion/insert/sendcouponsingle").param("couponBatchSn", "2024010112345").param("couponCount", "1").param("userNickName", "小李"))
                .andExpect(content().string("1"));
        call(get("/api/promotion/insert/sendcouponsingle").param("couponBatchSn", "2024010112345").param("couponCount", "1").param("userNickName", "无人"))
                .andExpect(content().string("-1"));
        call(get("/api/promotion/insert/sendcouponsingle").param("couponBatchSn", "x").param("couponCount", "1").param("userNickName", "小李"))
                .andExpect(content().string("-2"));
        // The downloaded template is reopened and filled in, so the uploaded file keeps its header
        // layout.
        byte[] template = call(get("/api/promotion/downloadmodelexcel")).andReturn().getResponse().getContentAsByteArray();
        HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(template));
        String[][] rows = {{"2024010112345", "20", "小王", "1"}, {"2024010112345", null, "小李", "2"}};
        for (int r = 0; r < rows.length; r++) {
            // Data rows go at indexes 3 and 5, leaving an empty row between them. The columns are
            // batch number, user id, nickname and count.
            HSSFRow row = workbook.getSheetAt(0).createRow(3 + 2 * r); // an empty row between
            for (int c = 0; c < 4; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        // The first row, for user 20, lands in success. The second row has no user id and lands in
        // fail, still carrying its nickname 小李 and its count of 2.
        call(multipart("/api/promotion/uploadsendcouponexcel").file(new MockMultipartFile("file", "send.xls", null, out.toByteArray())))
                .andExpect(jsonPath("$.success[0].userId").value(20))
                .andExpect(jsonPath("$.fail[0].userNickName").value("小李")).andExpect(jsonPath("$.fail[0].couponCount").value(2));
        // The single total for 小李 comes from the one-off grant above, because the Excel row for 小李
        // failed.
        call(post("/api/promotion/querysend/couponlist").param("userName", "小李").param("pageNo", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].batchName").value("平台券一"));
    }

    @Test
    void showsBatchDetailGrantsAndUsage() throws Exception {
        // Batch 1 shows a discount of 10, a totalFee of 100 and two linked SKUs.
        call(get("/api/promotion/detail/detailInfo").param("id", "1")).andExpect(jsonPath("$.result.discount").value(10))
                .andExpect(jsonPath("$.result.totalFee").value(100)).andExpect(jsonPath("$.result.relationSkuCount").value(2));
        call(get("/api/promotion/detail/query/coupon_grants").param("couponBatchId", "1").param("pageNo", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data[0].discount").value(10));
        // The id parameter carries a batch id and a batch number joined by a comma. The answer
        // counts 2 coupons sent and 4 left.
        call(get("/api/promotion/detail/query/usedData").param("id", "1,2024010112345"))
                .andExpect(jsonPath("$[0].isSendCount").value(2)).andExpect(jsonPath("$[0].surplusCount").value(4));
        call(get("/api/promotion/detail/fullCut/detailInfo").param("id", "1")).andExpect(jsonPath("$.result.batchName").value("平台券一"));
        call(get("/api/promotion/detail/fullCut/coupon_grants").param("id", "1").param("pageNo", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data[0].userNickName").value("小王"));
    }

    @Test
    void maintainsChannelsWithUniqueNumbersAndNames() throws Exception {
        // Channel number 3 is new and saved, while number 1 is refused as existing. Renaming
        // channel 2 to H5 passes, but APP is refused as a name already in use.
        call(post("/api/promotion/channel/create").param("channelNum", "3").param("channelName", "小程序")).andExpect(jsonPath("$.code").value(0));
        call(post("/api/promotion/channel/create").param("channelNum", "1").param("channelName", "新")).andExpect(jsonPath("$.message").value("该渠道号已存在"));
        call(put("/api/promotion/channel/update").param("id", "2").param("channelName", "H5")).andExpect(jsonPath("$.code").value(0));
        call(put("/api/promotion/channel/update").param("id", "2").param("channelName", "APP")).andExpect(jsonPath("$.message").value("该渠道名称已存在"));
        call(get("/api/promotion/channel/getlist")).andExpect(jsonPath("$.result[*].channelName", hasItem("小程序")));
    }

    @Test
    void checksAndListsCouponBudgets() throws Exception {
        call(get("/api/promotion/budget/check").param("budgetNum", "2024001")).andExpect(jsonPath("$.success").value(true));
        // An expired budget puts the key budget.expired into the success field in place of true.
        call(get("/api/promotion/budget/check").param("budgetNum", "2024002")).andExpect(jsonPath("$.success").value("budget.expired"));
        call(post("/api/promotion/budget/queryList").param("budgetYear", "2024")).andExpect(jsonPath("$.total").value(2));
        // The balance endpoint still answers 5000 for the budget that the check reports as
        // expired.
        call(get("/api/promotion/detail/query/budgetBa").param("budgetNum", "2024002")).andExpect(jsonPath("$.budgetBa").value(5000));
    }
}
