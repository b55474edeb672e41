/*
 * Exercises the admin settlement API under /api/admin/settlement/ against the fixture data named
 * in the test property. It covers contract and protocol lookups, deduction reasons, abnormal-order
 * and payment-detail repairs, coupon-invoice status, tax points, and the manual daily payment and
 * verified-sum generation. Most requests go through call from AdminTestBase. The authorization
 * test uses mvc.perform directly, with no session or with a session that is neither admin nor
 * operator. Tests that change data read the stored rows back through Records instead of relying
 * only on the response body.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.cyroza.settlement.model.GomeAfterSalesSettlement;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentDetail;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentSummary;
import cn.com.cyroza.settlement.model.GomeSettlementVerifiedSumDaily;
import cn.com.cyroza.settlement.model.GomeTax;
import cn.com.cyroza.settlement.model.VoucherDetail;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/finance.json")
class GomeSettlementsTest extends AdminTestBase {
    /**
     * Base path; each test appends the endpoint name, and query strings are written inline.
     */
    private static final String API = "/api/admin/settlement/";

    /**
     * Typed view of the stub data, read with of(type) and then get(id), find or findOne to check
     * what an endpoint wrote.
     */
    @Autowired
    private Records records;

    @Test
    void showsFormalContractsContractRatesAndSellerMapping() throws Exception {
        // The two paging endpoints use different envelopes: total and data here, totalCount and
        // recordList for the contract-info query that follows.
        call(get(API + "seller_contract/paging")).andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].contractCode").value("C1"));
        call(get(API + "seller_contract_info/paging?sellerId=2&startAt=2024-01-01&endAt=2024-12-31"))
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.recordList[0].contractId").value(7001));
        // Contract 7001 has two protocol rows in the fixture; adding the third-level category
        // narrows them to the one whose commission is 4.0.
        call(get(API + "protocol_no?contractNo=7001")).andExpect(jsonPath("$.length()").value(2));
        call(get(API + "protocol_no?contractNo=7001&threelevelCategoryNo=C124")).andExpect(jsonPath("$[0].commission").value(4.0));
        call(get(API + "mapping_info?sellerCode=S002")).andExpect(jsonPath("$.userId").value(2));
        // An unknown seller code is reported as a server error, not as an empty mapping.
        call(get(API + "mapping_info?sellerCode=S999")).andExpect(status().is5xxServerError());
    }

    @Test
    void looksUpDeductionReasonsAndAnItemsTopCategory() throws Exception {
        // Index 1 is the second reason in the returned list, so this also pins the list's order.
        call(get(API + "reason_infos")).andExpect(jsonPath("$[1].reason").value("服务费"));
        // Item 801 resolves to exactly one top-level category, not to its whole category path.
        call(get(API + "category_info?itemId=801")).andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].name").value("家电"));
    }

    @Test
    void refusesUsersWhoAreNeitherAdminNorOperator() throws Exception {
        // A session with user id 2 and user type "1" is still refused with 401, so being logged in
        // is not enough.
        mvc.perform(get(API + "reason_infos").sessionAttr("session_user_id", 2L).sessionAttr("session_user_type", "1"))
                .andExpect(status().isUnauthorized());
        // These requests carry no session attributes, and every guarded endpoint, read or write,
        // answers 401.
        mvc.perform(get(API + "repair_abnormal_track?abnormalType=1&orderId=501")).andExpect(status().isUnauthorized());
        mvc.perform(post(API + "repair_payment_detail").param("id", "3")).andExpect(status().isUnauthorized());
        mvc.perform(post(API + "manaul-generate-payment-summary").param("channel", "alipay").param("summariedDate", "2024-05-01"))
                .andExpect(status().isUnauthorized());
        mvc.perform(post(API + "manaul-generate-verify-summary").param("channel", "alipay").param("summariedDate", "2024-05-01"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void repairsAnAbnormalSettlementOnceAndOnePaymentDetail() throws Exception {
        // Repairing the same abnormal track twice returns true and then false, so a repair is
        // applied at most once per type and order.
        call(get(API + "repair_abnormal_track?abnormalType=1&orderId=501")).andExpect(content().string("true"));
        call(get(API + "repair_abnormal_track?abnormalType=1&orderId=501")).andExpect(content().string("false"));
        // Type 2 for order 502 is not repairable, so it returns false rather than an error.
        call(get(API + "repair_abnormal_track?abnormalType=2&orderId=502")).andExpect(content().string("false"));
        // The repair recomputes payment detail 3, giving a third-party fee of 30 and resetting
        // status to 0.
        call(post(API + "repair_payment_detail").param("id", "3")).andExpect(content().string("true"));
        GomeSettlementPaymentDetail detail = records.of(GomeSettlementPaymentDetail.class).get(3);
        assertThat(detail.getThirdPartyFee()).isEqualTo(30L);
        assertThat(detail.getStatus()).isZero();
        // An id with no payment detail makes the endpoint fail instead of returning false.
        call(post(API + "repair_payment_detail").param("id", "99")).andExpect(status().is5xxServerError());
    }

    @Test
    void marksCouponInvoiceBatchesInvoiced() throws Exception {
        // B100 is sent twice; the duplicate does no harm and the call still returns true.
        call(post(API + "update_coupon_invoice_status").param("batchNos[]", "B100", "B100")).andExpect(content().string("true"));
        assertThat(records.of(GomeAfterSalesSettlement.class).get(1).getCouponInvoiceStatus()).isEqualTo(1);
        // Row 2 belongs to a different batch, so its status stays 0; only rows of the named batch
        // change.
        assertThat(records.of(GomeAfterSalesSettlement.class).get(2).getCouponInvoiceStatus()).isZero();
        // A batch number that matches no settlement is an error.
        call(post(API + "update_coupon_invoice_status").param("batchNos[]", "B999")).andExpect(status().is5xxServerError());
    }

    @Test
    void maintainsTaxPoints() throws Exception {
        call(post(API + "create_gome_tax").param("name", "增值税6").param("taxPoint", "600")).andExpect(content().string("true"));
        // A second tax with the same name is rejected.
        call(post(API + "create_gome_tax").param("name", "增值税6").param("taxPoint", "600")).andExpect(status().is5xxServerError());
        call(post(API + "update_gome_tax").param("id", "1").param("taxPoint", "1100")).andExpect(content().string("true"));
        assertThat(records.of(GomeTax.class).get(1).getTaxPoint()).isEqualTo(1100);
        call(post(API + "delete_gome_tax").param("id", "1")).andExpect(content().string("true"));
        // Deleting an id that is already gone is rejected, so a delete cannot be repeated
        // silently.
        call(post(API + "delete_gome_tax").param("id", "1")).andExpect(status().is5xxServerError());
    }

    @Test
    void generatesADaysPaymentSummaryAndItsVoucherOnce() throws Exception {
        // Generates the alipay summary for one day, which succeeds only if no summary exists yet
        // for that channel and date.
        call(post(API + "manaul-generate-payment-summary").param("channel", "alipay").param("summariedDate", "2024-05-01"))
                .andExpect(jsonPath("$.success").value(true));
        GomeSettlementPaymentSummary summary = records.of(GomeSettlementPaymentSummary.class).findOne(s -> "alipay".equals(s.getChannel()));
        // The fee is the channel's total for the day, 20800, and net income subtracts 125 from it,
        // giving 20675.
        assertThat(summary.getFee()).isEqualTo(20800L);
        assertThat(summary.getNetIncome()).isEqualTo(20800L - 125);
        // The voucher key is "1-" plus the summary id, which links each payment-summary voucher to
        // exactly one summary.
        assertThat(records.of(VoucherDetail.class).findOne(v -> ("1-" + summary.getId()).equals(v.getUniqueKey()))).isNotNull();
        // Running it again for the same channel and day reports exist instead of writing a second
        // summary.
        call(post(API + "manaul-generate-payment-summary").param("channel", "alipay").param("summariedDate", "2024-05-01"))
                .andExpect(jsonPath("$.exist").value(true));
        // A wechatpay summary for 2024-04-30 is already in the fixture, so this call also reports
        // exist.
        call(post(API + "manaul-generate-payment-summary").param("channel", "wechatpay").param("summariedDate", "2024-04-30"))
                .andExpect(jsonPath("$.exist").value(true));
    }

    @Test
    void generatesADaysVerifiedSumNetOfRefundsAndFees() throws Exception {
        call(post(API + "manaul-generate-verify-summary").param("channel", "alipay").param("summariedDate", "2024-05-01"))
                .andExpect(jsonPath("$.success").value(true));
        // The filter expects the newly generated row to be the only one with an id above 2.
        GomeSettlementVerifiedSumDaily sum = records.of(GomeSettlementVerifiedSumDaily.class).findOne(s -> s.getId() > 2);
        // Amount takes the 800 of refunds off the 20800 paid, giving 20000; income also takes off
        // the 125 of fees, giving 19875.
        assertThat(sum.getAmount()).isEqualTo(20800L - 800);
        assertThat(sum.getIncome()).isEqualTo(20800L - 800 - 125);
        // Verified-sum vouchers use the prefix "2-", which keeps their keys apart from the "1-"
        // payment-summary vouchers.
        assertThat(records.of(VoucherDetail.class).findOne(v -> ("2-" + sum.getId()).equals(v.getUniqueKey()))).isNotNull();
    }
}
