/*
 * Runs the shop onboarding admin endpoints through MockMvc against stub records from
 * data/shops.json. The areas covered are brand applications, category contract fees and their
 * two-stage audit, category applications, the qualification catalogue, contracted sellers and risk
 * deposits. Several tests change a record and then read it back through another endpoint, such as
 * a list, detail or history call. Others read the Records store directly to check fields the
 * endpoint filled in itself. Some requests go through mvc.perform instead of call, and most of
 * these expect 401 Unauthorized.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.cyroza.deposit.model.GomeDepositDetail;
import cn.com.cyroza.shop.model.SapVoucherEntity;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/shops.json")
class ShopOnboardingTest extends AdminTestBase {
    private static final String CONTRACTS = "/api/categoryContractReleaseManage/";
    private static final String QUALIFICATIONS = "/api/categoryQualificationManage/";

    @Autowired
    private Records records;

    /**
     * Builds a fee save for two categories, given in categoryId order. The per-category arrays add
     * up to the totals: cash deposits 100+100 give 200 and use fees 10+10 give 20. The record id
     * is sent both as ctgyContractId and as ctgyContractRecordId. Index 0 with a count of "1"
     * makes the save the last one, and that is what triggers the submit checked afterwards.
     */
    private static MockHttpServletRequestBuilder save(String contract, String record, String categories, String count) {
        return post(CONTRACTS + "categoryContractReleaseSave").param("ctgyContractNo", contract).param("ctgyContractId", record)
                .param("ctgyContractRecordId", record).param("totalCashDeposit", "200").param("totalUseFee", "20").param("useFeeType", "0")
                .param("cashDepositRepay", "0").param("useFeeValueRepay", "0").param("index", "0").param("count", count)
                .param("categoryId", categories).param("commission", "[\"5\",\"4\"]").param("cashDeposit", "[\"100\",\"100\"]")
                .param("useFeeValue", "[\"10\",\"10\"]").param("useFee", "[]");
    }

    @Test
    void pagesBrandApplicationsAndShowsTheirBrandsWithLogos() throws Exception {
        // The start and end time are the same day, and exactly one application for "张记" with id 2
        // falls on it.
        call(post("/api/brandApplicationManage/brandApplicationList").param("companyName", "张记").param("startTime", "2024-03-05")
                .param("endTime", "2024-03-05").param("pageNum", "1").param("numPerPage", "10"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].id").value(2));
        // Brand rows come back in order. The first carries its logo file and the second has a null
        // image URL instead of being left out.
        call(post("/api/brandApplicationManage/queryBrandByShopId").param("recordId", "1"))
                .andExpect(jsonPath("$.result[0].qualificationImageUrl").value("huawei.png"))
                .andExpect(jsonPath("$.result[1].qualificationImageUrl").value(nullValue()));
        // An unknown record id gives the "N" message instead of an empty list.
        call(post("/api/brandApplicationManage/queryBrandByShopId").param("recordId", "99")).andExpect(jsonPath("$.message").value("N"));
    }

    @Test
    void auditsABrandApplicationAndKeepsItsHistory() throws Exception {
        // Status 3 without a remark is refused, and the same call with a remark passes. The
        // history then holds one entry with the operator "admin".
        call(post("/api/brandApplicationManage/brandAudit").param("nextStatus", "3").param("recordId", "3")).andExpect(jsonPath("$.message").value("N"));
        call(post("/api/brandApplicationManage/brandAudit").param("nextStatus", "3").param("remark", "缺授权").param("recordId", "3"))
                .andExpect(jsonPath("$.message").value("Y"));
        call(post("/api/brandApplicationManage/brandResume").param("id", "3").param("pageNum", "1").param("numPerPage", "5"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.operationResumes[0].operator").value("admin"));
        mvc.perform(post("/api/brandApplicationManage/brandAudit").param("nextStatus", "2").param("recordId", "2"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void savesCategoryFeesAndSubmitsOnTheLastContract() throws Exception {
        call(post(CONTRACTS + "categoryContractRecordList").param("ctgyContractStatus", "1").param("pageNum", "1").param("numPerPage", "10"))
                .andExpect(jsonPath("$.result[0].ctgyContractNo").value("CC-1"));
        // Commissions 5 and 4 are stored per category, so the second row reads back as 4. After
        // this last save the contract's status moves from 1 to 2.
        call(save("CC-1", "1", "[\"111\",\"112\"]", "1")).andExpect(jsonPath("$.message").value("Y"));
        call(post(CONTRACTS + "queryCategoryContractRelease").param("recordId", "1"))
                .andExpect(jsonPath("$.result[1].commission").value(4)).andExpect(jsonPath("$.result[1].useFeeType").value(0));
        call(post(CONTRACTS + "categoryContractRecordList").param("ctgyContractNo", "CC-1").param("pageNum", "1").param("numPerPage", "10"))
                .andExpect(jsonPath("$.result[0].status").value(2));
    }

    @Test
    void aFailedFeeSaveIsReportedAndNotSubmitted() throws Exception {
        // With category 999 as the second category the save reports "N". The contract keeps status
        // 1, so nothing is submitted.
        call(save("CC-3", "3", "[\"311\",\"999\"]", "1")).andExpect(jsonPath("$.message").value("N"));
        call(post(CONTRACTS + "categoryContractRecordList").param("ctgyContractNo", "CC-3").param("pageNum", "1").param("numPerPage", "10"))
                .andExpect(jsonPath("$.result[0].status").value(1));
    }

    @Test
    void approvesACategoryContractByOperationsThenFinance() throws Exception {
        // A finance decision (type 3) is refused while the operations decision (type 2) is still
        // open. After operations approves, the same finance call passes and is logged as "财务审核通过".
        call(post(CONTRACTS + "auditingCategoryContractRelease").param("recordId", "2").param("shopId", "3").param("status", "4").param("type", "3"))
                .andExpect(jsonPath("$.message").value("N"));
        call(post(CONTRACTS + "auditingCategoryContractRelease").param("recordId", "2").param("shopId", "3").param("status", "3").param("type", "2"))
                .andExpect(jsonPath("$.message").value("Y"));
        call(post(CONTRACTS + "auditingCategoryContractRelease").param("recordId", "2").param("shopId", "3").param("status", "4").param("type", "3"))
                .andExpect(jsonPath("$.message").value("Y"));
        call(post(QUALIFICATIONS + "history").param("recordId", "2").param("approvalType", "3").param("pageNum", "1").param("numPerPage", "5"))
                .andExpect(jsonPath("$.list[0].description").value("财务审核通过"));
    }

    @Test
    void rejectsACategoryContractOnlyWithARemark() throws Exception {
        // A rejection (status 1) without a remark is refused. With one it passes, and the history
        // keeps the remark next to the "operations rejected" text.
        call(post(CONTRACTS + "auditingCategoryContractRelease").param("recordId", "4").param("shopId", "3").param("status", "1").param("type", "2"))
                .andExpect(jsonPath("$.message").value("N"));
        call(post(CONTRACTS + "auditingCategoryContractRelease").param("recordId", "4").param("shopId", "3").param("status", "1").param("type", "2")
                .param("remark", "佣金过低")).andExpect(jsonPath("$.message").value("Y"));
        call(post(QUALIFICATIONS + "history").param("recordId", "4").param("approvalType", "2").param("pageNum", "1").param("numPerPage", "5"))
                .andExpect(jsonPath("$.list[0].description").value("运营审核不通过")).andExpect(jsonPath("$.list[0].remark").value("佣金过低"));
    }

    @Test
    void showsACategoryApplicationWithItsThirdLevelNamesJoined() throws Exception {
        call(post(QUALIFICATIONS + "categoryQualificationList").param("shopId", "2").param("pageNum", "1").param("numPerPage", "10"))
                .andExpect(jsonPath("$.total").value(1));
        // Third-level names are joined with "、" into one string. The detail lists two name rows
        // but only one entry in ctgyList.
        call(post(QUALIFICATIONS + "categoryRecordDetail").param("id", "1"))
                .andExpect(jsonPath("$.ctgyNameList[0].threelevelCategoryName").value("智能手机、手机、对讲机"))
                .andExpect(jsonPath("$.ctgyNameList[1].twolevelCategoryName").value("电脑"))
                .andExpect(jsonPath("$.ctgyList.length()").value(1));
    }

    @Test
    void decidesACategoryApplicationWithTheFixedRemarkOnPass() throws Exception {
        // Status 3 needs a rejection reason here. When status 2 passes, the history stores the
        // fixed wait-for-contact text, and the "x" sent in the request is not kept.
        call(post(QUALIFICATIONS + "categoryRecordOperation").param("id", "2").param("status", "3").param("shopId", "3"))
                .andExpect(jsonPath("$.message").value("驳回原因不能为空"));
        call(post(QUALIFICATIONS + "categoryRecordOperation").param("id", "2").param("status", "2").param("remark", "x").param("shopId", "3"))
                .andExpect(jsonPath("$.code").value(0));
        call(post(QUALIFICATIONS + "history").param("recordId", "2").param("approvalType", "1").param("pageNum", "1").param("numPerPage", "5"))
                .andExpect(jsonPath("$.list[0].remark").value("请等待招商人员联系您"));
        mvc.perform(post(QUALIFICATIONS + "categoryRecordOperation").param("id", "3").param("status", "2").param("shopId", "3"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void pagesQualificationsWithTheNamesOfTheirLevels() throws Exception {
        // Level names come back filled for each qualification under category 10: level three for
        // the first row and level one for the second.
        call(get("/api/qualification/paging").param("categoryHiddenId", "10").param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.recordList[0].levelThreeName").value("手机"))
                .andExpect(jsonPath("$.data.recordList[1].levelOneName").value("数码"));
    }

    @Test
    void createsQualificationsOnLevelTwoOrThreeWithTheirParentLevels() throws Exception {
        // Creates with category ids 1010 and 101010 both succeed. A repeated name on the same
        // category is refused, and an empty name fails with code 881006. A later page shows the
        // new qualification's level-two name.
        call(post("/api/qualification/create"), "{\"name\":\"入网证\",\"categoryHiddenId\":1010,\"isRequired\":1}").andExpect(jsonPath("$.success").value(true));
        call(post("/api/qualification/create"), "{\"name\":\"质检\",\"categoryHiddenId\":101010,\"isRequired\":0}").andExpect(jsonPath("$.code").value(0));
        call(post("/api/qualification/create"), "{\"name\":\"质检\",\"categoryHiddenId\":101010}").andExpect(jsonPath("$.message").value("资质名称已存在"));
        call(post("/api/qualification/create"), "{\"name\":\"\",\"categoryHiddenId\":101010}").andExpect(jsonPath("$.code").value(881006));
        call(get("/api/qualification/paging").param("categoryHiddenId", "1010").param("pageNo", "1"))
                .andExpect(jsonPath("$.data.recordList[?(@.name=='入网证')].levelTwoName").value("通讯"));
    }

    @Test
    void renamesDisablesAndDeletesAQualification() throws Exception {
        // The update goes through a GET request with query parameters and changes both name and
        // isRequired. The paging call then shows the new name and the disabled flag.
        call(get("/api/qualification/update").param("id", "1").param("name", "品牌授权书").param("isRequired", "0")).andExpect(jsonPath("$.success").value(true));
        call(put("/api/qualification/status").param("id", "1").param("isDisabled", "1")).andExpect(jsonPath("$.success").value(true));
        call(get("/api/qualification/paging").param("categoryHiddenId", "101010").param("pageNo", "1"))
                .andExpect(jsonPath("$.data.recordList[0].name").value("品牌授权书")).andExpect(jsonPath("$.data.recordList[0].isDisabled").value(1));
        call(put("/api/qualification/delete").param("id", "2").param("isDelete", "1")).andExpect(jsonPath("$.success").value(true));
        // A second delete of qualification 2 reports that it no longer exists, so deletes are not
        // repeatable.
        call(put("/api/qualification/delete").param("id", "2").param("isDelete", "1")).andExpect(jsonPath("$.message").value("资质不存在"));
    }

    @Test
    void looksUpContractedSellersAndBlanksDetailsWithoutAPageSize() throws Exception {
        call(get("/api/xpop/1/salers").param("name", "张记")).andExpect(jsonPath("$.totalCount").value(1));
        // Searching by category 10 with a page size of 5 and a start time returns the company
        // name. Without a page size, the same kind of search returns rows with a null company
        // name, though the shop name is still there.
        call(get("/api/xpop/1/query_salers").param("catagory1", "10").param("pageSize", "5").param("startTime", "2023-12-31"))
                .andExpect(jsonPath("$.recordList[0].corpName").value("李记公司"));
        call(get("/api/xpop/1/query_salers").param("startTime", "2023-12-31").param("endTime", "2025-06-01"))
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.recordList[0].corpName").value(nullValue()))
                .andExpect(jsonPath("$.recordList[0].shopName").value("李记"));
        mvc.perform(get("/api/xpop/1/query_salers").param("pageSize", "5")).andExpect(jsonPath("$.recordList[0].corpName").value(nullValue()));
    }

    @Test
    void recordsARiskDepositFromItsContract() throws Exception {
        // A known contract code resolves to supplier S002, and an unknown one gives HTTP 500
        // instead of an error body.
        call(get("/api/admin/shop_info").param("contractCode", "HT-1")).andExpect(jsonPath("$.supplierCode").value("S002"));
        call(get("/api/admin/shop_info").param("contractCode", "NOPE")).andExpect(status().isInternalServerError());
        // The new deposit is found in the store by its amount of 500. The seller code comes from
        // the contract's supplier and the operator from the logged-in admin, since neither was
        // sent in the request.
        call(post("/api/admin/deposit"), "{\"contractCode\":\"HT-1\",\"type\":2,\"amount\":500}").andExpect(content().string("true"));
        GomeDepositDetail created = records.of(GomeDepositDetail.class).findOne(d -> d.getAmount().intValue() == 500);
        assertEquals("S002", created.getSellerCode());
        assertEquals("admin", created.getOperateName());
        call(put("/api/admin/deposit"), "{\"id\":" + created.getId() + ",\"amount\":600}").andExpect(content().string("true"));
        // Updating the unknown id 99 returns the plain message key "deposit.not.found".
        call(put("/api/admin/deposit"), "{\"id\":99,\"amount\":600}").andExpect(content().string("deposit.not.found"));
    }

    @Test
    void confirmsADepositAndTellsSapOrRejectsItWithAReason() throws Exception {
        // "params" packs four comma-separated values: a deposit id, the seller code, the contract
        // code and one more value. Confirming with status 2 writes a SAP voucher for contract HT-1
        // with fee type A11.
        call(put("/api/admin/deposit/status").param("params", "1,S002,HT-1,1").param("status", "2").param("rejectReason", ""))
                .andExpect(content().string("true"));
        SapVoucherEntity voucher = records.of(SapVoucherEntity.class).findOne(v -> "HT-1".equals(v.getContractNo()));
        assertEquals("A11", voucher.getCollectFeesType());
        // Status -1 rejects only when a reason is given: an empty reason is refused, and "金额不符"
        // passes. Status 7 is not a known state.
        call(put("/api/admin/deposit/status").param("params", "2,S002,HT-1,2").param("status", "-1").param("rejectReason", ""))
                .andExpect(content().string("deposit.reject.reason.empty"));
        call(put("/api/admin/deposit/status").param("params", "2,S002,HT-1,2").param("status", "7").param("rejectReason", ""))
                .andExpect(content().string("状态不存在"));
        call(put("/api/admin/deposit/status").param("params", "2,S002,HT-1,2").param("status", "-1").param("rejectReason", "金额不符"))
                .andExpect(content().string("true"));
    }
}
