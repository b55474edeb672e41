/*
 * Covers the finance endpoints against the finance stub data: issuing, receiving and withdrawing
 * invoices; registering bill number stock; creating, editing, paging and changing the status of
 * fund operations; and paying pay advises. Some checks read stored rows through the Records bean
 * instead of the HTTP reply. Refusals come back as message keys or texts in the body, and some
 * also carry a server error status. Steps within a test build on each other, so their order
 * matters.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.cyroza.settlement.model.GomeSettlementBillInventory;
import cn.com.cyroza.settlement.model.GomeSettlementInvoice;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/** Invoices, bill stock, fund operations and pay advises. */
@TestPropertySource(properties = "stubs.data=classpath:data/finance.json")
class FinanceFundsTest extends AdminTestBase {
    private static final String INVOICE = "/api/admin/invoicekaipiao/";
    private static final String FUND = "/api/admin/fund_operation";

    /**
     * Records reads the stub store's rows of a model class directly.
     */
    @Autowired
    private Records records;

    @Test
    void issuesReceivesAndWithdrawsInvoices() throws Exception {
        // Issuing invoices 1 and 2 together succeeds, while issuing 1 again fails with a server
        // error, so an invoice is issued only once.
        call(get(INVOICE + "invoice?ids=1,2")).andExpect(content().string("true"));
        call(get(INVOICE + "invoice?ids=1")).andExpect(status().is5xxServerError());
        // Receiving invoice 1 with number 00001002 moves it to status 2 and raises the used count
        // of the matching bill stock, here to 2.
        call(post(INVOICE + "receipt").param("id", "1").param("supplierCode", "S002").param("fee", "120.00").param("invoiceNo", "00001002"))
                .andExpect(content().string("true"));
        assertThat(records.of(GomeSettlementInvoice.class).get(1).getStatus()).isEqualTo(2);
        assertThat(records.of(GomeSettlementBillInventory.class).get(1).getUsedNum()).isEqualTo(2L);
        // Withdrawing receipt 4 clears its invoice number.
        call(get(INVOICE + "receiptBack?id=4")).andExpect(content().string("true"));
        assertThat(records.of(GomeSettlementInvoice.class).get(4).getInvoiceNo()).isNull();
    }

    @Test
    void refusesAnInvoiceNumberOutsideTheBillStockOrAWrongFee() throws Exception {
        // Number 00009999 lies in no registered bill stock section and is refused with a server
        // error.
        call(post(INVOICE + "receipt").param("id", "3").param("supplierCode", "S003").param("fee", "5").param("invoiceNo", "00009999"))
                .andExpect(status().is5xxServerError()).andExpect(content().string("bill.no.not.exist"));
        // With a number inside the stock, fee 6 does not match the invoice and is refused; the
        // status is still 1 after both refusals.
        call(post(INVOICE + "receipt").param("id", "3").param("supplierCode", "S003").param("fee", "6").param("invoiceNo", "00001050"))
                .andExpect(content().string("invoice.fee.mismatch"));
        assertThat(records.of(GomeSettlementInvoice.class).get(3).getStatus()).isEqualTo(1);
    }

    @Test
    void registersBillStockWithoutOverlaps() throws Exception {
        // The range 00002001 to 00002100 holds exactly billNum, that is 100, numbers.
        call(post("/api/admin/bill").param("billType", "2").param("billStartSectionNo", "00002001").param("billEndSectionNo", "00002100")
                .param("billNum", "100")).andExpect(jsonPath("$.result").value(true));
        // The second range starts at 00002100, the last number of the first range, and that single
        // shared number is enough for it to be refused as an overlap.
        call(post("/api/admin/bill").param("billType", "2").param("billStartSectionNo", "00002100").param("billEndSectionNo", "00002199")
                .param("billNum", "100")).andExpect(content().string("bill.section.overlap"));
    }

    @Test
    void createsEditsAndPagesFundOperations() throws Exception {
        // Seller code S002 maps to a shop, so the type 2 page then shows one operation under shop
        // name 二号店.
        call(post(FUND).param("sellerCode", "S002").param("amount", "20000").param("type", "2").param("happenAt", "2024-05-03 10:00:00")
                .param("reasonCode", "20").param("reason", "服务费")).andExpect(content().string("true"));
        call(get(FUND + "/paging?type=2")).andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].shopName").value("二号店"));
        // Editing operation 1 to type 1 with order 501 of seller 2 adds it to the type 1 page.
        // There fee shows the amount 150000 unchanged, and sellerCode shows 2002 for seller 2.
        call(put(FUND).param("id", "1").param("sellerId", "2").param("orderId", "501").param("amount", "150000").param("type", "1")
                .param("happenAt", "2024-05-04 10:00:00")).andExpect(content().string("true"));
        call(get(FUND + "/paging?type=1")).andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data[1].fee").value(150000)).andExpect(jsonPath("$.data[1].sellerCode").value("2002"));
    }

    @Test
    void checksFundOperationInputsOwnershipAndAdmin() throws Exception {
        // Seller code S999 has no mapping and is refused with that message.
        call(post(FUND).param("sellerCode", "S999").param("amount", "1").param("type", "2").param("happenAt", "2024-05-03 10:00:00")
                .param("reasonCode", "20").param("reason", "x")).andExpect(content().string("商家编码对照信息不存在"));
        // Order 502 does not belong to seller 2.
        call(put(FUND).param("id", "1").param("sellerId", "2").param("orderId", "502").param("amount", "1").param("type", "1")
                .param("happenAt", "2024-05-04 10:00:00")).andExpect(content().string("订单不属于当前商家"));
        // With a session of user 2 of type 1 instead of the admin session, the same edit answers
        // 401.
        mvc.perform(put(FUND).param("id", "1").param("sellerId", "2").param("orderId", "501").param("amount", "1").param("type", "1")
                .param("happenAt", "2024-05-04 10:00:00").sessionAttr("session_user_id", 2L).sessionAttr("session_user_type", "1"))
                .andExpect(status().isUnauthorized());
        // Status 7 is unknown. -1 is accepted, and the operation then shows in the status -1 page.
        call(put(FUND + "/status?id=2&status=7")).andExpect(content().string("状态不存在"));
        call(put(FUND + "/status?id=2&status=-1")).andExpect(content().string("true"));
        call(get(FUND + "/paging?type=1&status=-1")).andExpect(jsonPath("$.data[0].id").value(2));
    }

    @Test
    void paysAndPagesPayAdvises() throws Exception {
        // Advise 1 can be paid once. Setting status 0 afterwards is refused as already paid, and
        // the paging shows it paid with a paidAt time.
        call(put("/api/admin/advise/status?id=1&status=1")).andExpect(content().string("true"));
        call(put("/api/admin/advise/status?id=1&status=0")).andExpect(content().string("pay.advise.already.paid"));
        call(get("/api/admin/advise/paging?type=1")).andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data[1].status").value(1)).andExpect(jsonPath("$.data[1].paidAt").isNotEmpty());
        // Filtering by the seller name seller3 returns advise 2.
        call(get("/api/admin/advise/paging?type=1&sellerName=seller3")).andExpect(jsonPath("$.data[0].id").value(2));
    }
}
