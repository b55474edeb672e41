/*
 * Checks the .xls exports under /api/statistic/ and the Alipay and WeChat statement syncs against
 * the finance fixture. The rows helper downloads an export, parses it with Apache POI's HSSF
 * classes, and flattens each data row into one "|"-joined string. Each export test can then
 * compare whole rows or row prefixes. The sync tests read BalanceAccount rows back through Records
 * and expect each one to have been loaded exactly once.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import cn.com.cyroza.pay.model.BalanceAccount;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.stubs.Records;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/** The .xls exports and the balance-account statement syncs. */
@TestPropertySource(properties = "stubs.data=classpath:data/finance.json")
class GomeStatisticsTest extends AdminTestBase {
    /**
     * Gives the sync tests access to the BalanceAccount rows that the sync endpoints write.
     */
    @Autowired
    private Records records;

    /** The data rows of the exported sheet (cells joined by "|"), or null when no file was written. */
    private List<String> rows(String url) throws Exception {
        // An export that produced no file returns an empty body, and the helper maps that case to
        // null.
        byte[] body = call(get("/api/statistic/" + url)).andReturn().getResponse().getContentAsByteArray();
        if (body.length == 0) {
            return null;
        }
        // Only the first sheet is read.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
        List<String> rows = new ArrayList<>();
        // Data starts at row index 2, so the first two sheet rows are skipped; getLastRowNum is
        // inclusive, hence the <=.
        for (int i = 2; i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; j < row.getLastCellNum(); j++) {
                // Absent cells become "" so column positions stay aligned. getStringCellValue
                // throws for numeric cells, so the exports must write every cell as text.
                cells.add(row.getCell(j) == null ? "" : row.getCell(j).getStringCellValue());
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    @Test
    void exportsPaymentReconciliationFromAnyPage() throws Exception {
        // With pageNo 2 and pageSize 1 both rows still come back, so the exports ignore the paging
        // arguments and write every matching row.
        assertThat(rows("export-verifySummary?pageNo=2&pageSize=1&endAt=2024-04-29")).containsExactly(
                "支付宝支付|500.00|3.00|10.00|490.00|487.00|2024-04-28 00:00:00", "微信支付|200.00|1.20|0.00|200.00|198.80|2024-04-28 00:00:00");
        assertThat(rows("export-paymentDaySummary?pageNo=1&pageSize=10&channel=wechatpay&endAt=2024-05-01"))
                .containsExactly("微信支付|200.00|1.20|198.80|2024-04-30 00:00:00");
        // Only the start of the first row is checked, so later columns may change without breaking
        // this assertion.
        assertThat(rows("export-paymentDetail?pageNo=1&pageSize=2&channel=alipay&startAt=2024-05-01&endAt=2024-05-02")).hasSize(2)
                .first().asString().startsWith("501|支付宝支付|120.00|120.00|0.72|60|成功");
        assertThat(rows("export-paymentRefundSummary?pageNo=1&pageSize=10")).containsExactly(
                "支付宝支付|售中|10.00|0.06|2024-04-30 00:00:00", "微信支付|售后|5.00|0.03|2024-04-30 00:00:00");
        // The "-" in the third column marks an empty field in the refund detail row.
        assertThat(rows("export-paymentRefundDeatil?pageNo=1&pageSize=10")).hasSize(2).last().asString().startsWith("501|5011|-|售后|10.00");
    }

    @Test
    void exportsSettlementReports() throws Exception {
        assertThat(rows("export-orderSellerSum?pageNo=1&pageSize=10")).hasSize(2).first().asString().startsWith("S002|二号店|3|300.00|280.00|15.00");
        assertThat(rows("export-orderDetail?pageNo=1&pageSize=10&sellerCode=S002")).singleElement().asString()
                .startsWith("501|二号店|S002|支付宝支付").contains("|3.00|0.15|2.85|");
        assertThat(rows("export-orderCancel?pageNo=1&pageSize=10&sellerName=seller3")).containsExactly("2024-05-01|502|3|seller3|交易完成|微信支付|是");
        assertThat(rows("export-settleReturn?pageNo=1&pageSize=10")).hasSize(2).first().asString().startsWith("502|9001|S003");
        assertThat(rows("export-voucher?pageNo=1&pageSize=10&uniqueKey=1-0")).singleElement().asString().startsWith("1|V1|1-0");
        // No seller is named "nobody", so no file is written and the helper returns null rather
        // than an empty list.
        assertThat(rows("export-orderCancel?pageNo=1&pageSize=10&sellerName=nobody")).isNull();
    }

    @Test
    void exportsRebateReportsWithoutPageArguments() throws Exception {
        assertThat(rows("export-rebate-detail?budgetCode=BG1")).hasSize(2).first().asString().startsWith("501|3.00|BG1");
        assertThat(rows("export-rebate-invite?budgetCode=BG2")).hasSize(2).last().asString().startsWith("10|buyer10|0.50|BG2|注册");
        // pageSize=1 still yields two rows, in the same way as the reconciliation export.
        assertThat(rows("export-rebate-sum?pageNo=1&pageSize=1")).containsExactly("1|5.00|BG1|2024-05-01 00:00:00", "2|1.50|BG2|2024-05-01 00:00:00");
    }

    @Test
    void syncsTheAlipayStatementOneDayAtATime() throws Exception {
        // The range starts and ends inside days; afterwards each of the three alipay rows has load
        // count 1, so no day is fetched twice.
        call(get("/api/aliBalanceAccount/sync?start=2024-05-01 00:00:00&end=2024-05-02 12:00:00"));
        assertThat(records.of(BalanceAccount.class).find(r -> r.getChannel().startsWith("alipay")))
                .extracting(BalanceAccount::getLoadCount).containsExactly(1, 1, 1);
    }

    @Test
    void syncsWechatBillsByCompactBillDate() throws Exception {
        // The WeChat sync takes its date range in the path as two compact yyyyMMdd dates joined by
        // "-".
        call(get("/api/wetchatBalanceAccount/sync/20240501-20240502"));
        assertThat(records.of(BalanceAccount.class).find(r -> r.getChannel().startsWith("wechat")))
                .extracting(BalanceAccount::getLoadCount).containsExactly(1, 1);
    }
}
