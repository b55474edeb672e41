/*
 * Exercises the back and front category endpoints on the catalog data file. The areas are browsing
 * and login, creating categories with commission terms, front-to-back bindings, Excel export,
 * classic attribute keys and values, value merges with SPU sync, key combining, cache refresh,
 * category permissions, the attribute dictionary, and brand sub-attributes. The id helper reads a
 * JSON field out of a response so that created records' ids can feed later URLs. The download
 * helper returns export bytes only after the status is 200. The injected Records store lets the
 * tests inspect stored AttrMergeLog rows, whose sync flags no response shows.
 */
package io.terminus.ecp.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.category.model.AttrMergeLog;
import io.terminus.stubs.Records;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/catalog.json")
class CategoriesTest extends AdminTestBase {
    /**
     * B has a trailing slash, so ids and sub-paths are appended to it directly.
     */
    private static final String B = "/api/categories/backend/";

    /**
     * This gives direct access to the stored AttrMergeLog rows that the merge tests check through
     * of(...).get and find.
     */
    @Autowired
    private Records records;

    /**
     * JsonPath.read is generic, so the cast to Object makes the compiler choose
     * String.valueOf(Object), which returns the value's text (for example 9 becomes "9"). Without
     * the cast it could choose the char[] overload instead.
     */
    private String id(org.springframework.test.web.servlet.ResultActions result, String path) throws Exception {
        return String.valueOf((Object) JsonPath.read(result.andReturn().getResponse().getContentAsString(), path));
    }

    private byte[] download(String url) throws Exception {
        // The status is checked before the bytes are taken, so an error response never reaches the
        // workbook parsers.
        return call(get(url)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void browsesBackCategoriesAndTreesNeedALogin() throws Exception {
        call(get(B + "3")).andExpect(jsonPath("$.name").value("冰箱"));
        // Category 6 must have exactly one child, id 7.
        call(get(B + "6/children")).andExpect(jsonPath("$.children[*].id", contains(7)));
        // deep=1 stops the tree below the first level. The first child is present, but its own
        // children list is empty.
        call(get(B + "1/tree").param("deep", "1")).andExpect(jsonPath("$.children[0].node.name").value("大家电"))
                .andExpect(jsonPath("$.children[0].children.length()").value(0));
        // The same tree read without session attributes gets 401.
        mvc.perform(get(B + "1/tree")).andExpect(status().isUnauthorized());
    }

    @Test
    void browsesFrontCategories() throws Exception {
        call(get("/api/categories/frontend/1")).andExpect(jsonPath("$.name").value("电器城"));
        call(get("/api/categories/frontend/2/children")).andExpect(jsonPath("$.children[0].name").value("冰箱冷柜"));
        // The front tree, unlike the back tree, answers without a session.
        mvc.perform(get("/api/categories/frontend/1/tree")).andExpect(jsonPath("$.children[0].children[0].node.id").value(3));
        call(get("/api/categories/frontend/99")).andExpect(content().string("category.not.found"));
    }

    @Test
    void createsRenamesAndDisablesBackCategoriesWithCommissionTerms() throws Exception {
        // Creates a child of category 5. The new category gets id 9 and level 2, and it carries
        // commission ratio, deposit and usage-fee terms.
        call(post(B + "create").param("pid", "5").param("name", "平板").param("commissionRatio", "3.5")
                .param("cashDeposit", "2000").param("useFeeRatio", "1.5").param("useFeeValue", "300"))
                .andExpect(jsonPath("$.id").value(9)).andExpect(jsonPath("$.level").value(2));
        // The extra record is looked up by the category id. createId 1 is the admin user that call
        // logs in.
        call(get("/api/categories/backCategoryExtra").param("categoryHiddenId", "9")).andExpect(jsonPath("$.cashDeposit").value(2000))
                .andExpect(jsonPath("$.createId").value(1));
        // The update sends the full set of terms again. A deposit of 0 is accepted.
        call(put(B + "9/update").param("name", "平板电脑").param("level", "2").param("commissionRatio", "4")
                .param("cashDeposit", "0").param("useFeeRatio", "2").param("useFeeValue", "100")).andExpect(content().string("true"));
        call(get("/api/categories/backCategoryExtra").param("categoryHiddenId", "9")).andExpect(jsonPath("$.commissionRatio").value(4));
        call(delete(B + "9/delete")).andExpect(content().string("true"));
        // After the delete, id 9 is no longer among the parent's children.
        call(get(B + "5/children")).andExpect(jsonPath("$.children[*].id", not(hasItem(9))));
    }

    @Test
    void refusesCommissionTermsOutOfRangeAndDisablingAParent() throws Exception {
        // A ratio of 100 is outside the range in the message, 0.01% to 99.99%.
        call(post(B + "create").param("pid", "1").param("name", "厨电").param("commissionRatio", "100")
                .param("cashDeposit", "0").param("useFeeRatio", "1").param("useFeeValue", "0"))
                .andExpect(content().string("佣金点位范围0.01%-99.99%"));
        call(post(B + "create").param("pid", "1").param("name", "厨电").param("commissionRatio", "1")
                .param("cashDeposit", "250").param("useFeeRatio", "1").param("useFeeValue", "0"))
                .andExpect(content().string("保证金为不小于0的整数"));
        // With no commission terms at all, the refusal names the missing ratio.
        call(post(B + "create").param("pid", "1").param("name", "厨电")).andExpect(content().string("佣金点位不能为空"));
        // A second category with the same name under parent 2 is refused as a duplicate.
        call(post(B + "create").param("pid", "2").param("name", "冰箱")).andExpect(content().string("category.name.duplicate"));
        // Category 2 still has children, so it cannot be deleted.
        call(delete(B + "2/delete")).andExpect(content().string("category.has.children"));
        // Category 3 has no commission record, so the extra lookup returns a message in place of
        // JSON.
        call(get("/api/categories/backCategoryExtra").param("categoryHiddenId", "3")).andExpect(content().string("无佣金费率数据"));
    }

    @Test
    void maintainsFrontCategoriesAndTheirBindings() throws Exception {
        // A front category created under root 1 gets level 2.
        call(post("/api/categories/frontend/create").param("pid", "1").param("name", "生活电器")).andExpect(jsonPath("$.level").value(2));
        call(put("/api/categories/frontend/4/update").param("logo", "x.png")).andExpect(content().string("true"));
        call(get("/api/categories/frontend/4")).andExpect(jsonPath("$.logo").value("x.png"));
        // The bind reply is the new binding's id, 2. The same pair of categories cannot be bound
        // twice.
        call(post("/api/categories/frontend/bind").param("frontCategoryId", "4").param("backCategoryId", "4")).andExpect(content().string("2"));
        call(post("/api/categories/frontend/bind").param("frontCategoryId", "4").param("backCategoryId", "4"))
                .andExpect(content().string("category.binding.exists"));
        call(get("/api/categories/frontend/4/mapping")).andExpect(jsonPath("$[0].backCategoryId").value(4));
        // A binding is removed by its own id, through a POST rather than a DELETE.
        call(post("/api/categories/frontend/bind/delete").param("id", "2")).andExpect(content().string("true"));
        call(delete("/api/categories/frontend/4/delete")).andExpect(content().string("true"));
        // Root 1 still has children, so it cannot be deleted even after category 4 is gone.
        call(delete("/api/categories/frontend/1/delete")).andExpect(content().string("category.has.children"));
    }

    @Test
    void exportsTheTreesAndBindingsToExcel() throws Exception {
        // The back and front exports are xlsx files, read with XSSFWorkbook, while the binding
        // export is an xls file, read with HSSFWorkbook. In both tree sheets the category name
        // sits in the sixth column.
        Sheet back = new XSSFWorkbook(new ByteArrayInputStream(download("/api/categories/export-xls"))).getSheetAt(0);
        assertEquals("冰箱", back.getRow(0).getCell(5).getStringCellValue());
        assertEquals("智能手机", back.getRow(back.getLastRowNum()).getCell(5).getStringCellValue());
        Sheet front = new XSSFWorkbook(new ByteArrayInputStream(download("/api/categories/frontCategory/export-xls"))).getSheetAt(0);
        assertEquals("冰箱冷柜", front.getRow(0).getCell(5).getStringCellValue());
        Sheet bindings = new HSSFWorkbook(new ByteArrayInputStream(download("/api/categories/frontend/export-bind"))).getSheetAt(0);
        // The binding sheet's header sits in its second row and data starts in the third. Ids are
        // written as text cells.
        assertEquals("前台类目id", bindings.getRow(1).getCell(0).getStringCellValue());
        assertEquals("3", bindings.getRow(2).getCell(1).getStringCellValue());
    }

    @Test
    void maintainsClassicAttributeKeysAndValues() throws Exception {
        call(get(B + "3/keys")).andExpect(jsonPath("$[*].name", hasItem("容量")));
        // Creates a key on category 7 and keeps its id for the calls that follow.
        String key = id(call(post(B + "7/keys").param("name", "颜色")), "$.id");
        String value = id(call(post(B + "7/keys/" + key).param("value", "黑")), "$.id");
        // The same value on the same key is refused as a duplicate.
        call(post(B + "7/keys/" + key).param("value", "黑")).andExpect(content().string("attribute.value.exists"));
        call(get(B + "7/keys/" + key + "/values")).andExpect(jsonPath("$[0].value").value("黑"));
        // Asking for the values of two key ids, 7 and the new key, returns two entries.
        call(put(B + "7/keys/values/batch").param("attributeKeyIdsStr", "7", key)).andExpect(jsonPath("$.length()").value(2));
        // A key id that is not a number is refused with the invalid-key-id key.
        call(put(B + "7/keys/values/batch").param("attributeKeyIdsStr", "x")).andExpect(content().string("attribute.key.id.invalid"));
        call(delete(B + "7/keys/" + key + "/values/" + value)).andExpect(content().string("true"));
        call(delete(B + "7/key/" + key)).andExpect(content().string("true"));
        // Key 7, reached through category 3, is reported as not found.
        call(delete(B + "3/key/7")).andExpect(content().string("attribute.key.not.found"));
    }

    @Test
    void mergesAttributeValuesAndRepointsTheSpus() throws Exception {
        // Merges values 1 and 2 of key 1 into one value. Here success is the string "true", and
        // result holds the merged value's id.
        String value = id(call(put(B + "3/keys/1/values/merge").param("mergeIdList", "1", "2").param("mergeValue", "white"))
                .andExpect(jsonPath("$.success").value("true")), "$.result");
        call(get(B + "3/keys/1/values")).andExpect(jsonPath("$[*].value", contains("white")));
        // SPU 1's attribute now points at the merged value's id, which shows that the merge
        // rewrote its references.
        call(get("/api/backend/spus/1/skus")).andExpect(jsonPath("$.attributes[0].attributeValueId").value(Integer.valueOf(value)));
    }

    @Test
    void replaysAnUnsyncedMergeFirst() throws Exception {
        // Merges value 7 on category 4's key 6.
        call(put(B + "4/keys/6/values/merge").param("mergeIdList", "7").param("mergeValue", "本地"))
                .andExpect(jsonPath("$.success").value("true"));
        // SPU 3 points at value 8 after this merge.
        call(get("/api/backend/spus/3/skus")).andExpect(jsonPath("$.attributes[0].attributeValueId").value(8));
        // The second stored merge log ends with its sync flag set to 1.
        assertEquals(1, records.of(AttrMergeLog.class).get(1).getSynIsSuccess());
    }

    @Test
    void logsAFailedSpuSyncOnceAndRetriesItNextTime() throws Exception {
        // The merge on category 99 fails to sync the SPUs. It answers with the string "false" and
        // the sync-failure message.
        call(put(B + "99/keys/5/values/merge").param("mergeIdList", "5", "6").param("mergeValue", "中"))
                .andExpect(jsonPath("$.success").value("false")).andExpect(jsonPath("$.result").value("同步spu失败"));
        // Exactly one log with sync flag 0 exists for category 99, so the failure is logged once.
        assertEquals(1, records.of(AttrMergeLog.class).find(l -> l.getBackcategoryId() == 99 && l.getSynIsSuccess() == 0).size());
        // The next merge on the same category reports the retry failure rather than a fresh sync
        // failure.
        call(put(B + "99/keys/5/values/merge").param("mergeIdList", "5").param("mergeValue", "中号"))
                .andExpect(jsonPath("$.result").value("重试同步失败"));
    }

    @Test
    void combinesAttributeKeysAndAnswersFailureAsFailure() throws Exception {
        // Keys 3 and 4 are combined into a new key. attributeValuesListAll gives its values as one
        // comma-separated string.
        call(put(B + "3/keys/values/different").param("newAttributeName", "外观").param("attributeKeyIdsStr", "3", "4")
                .param("attributeValuesListAll", "银色,金色")).andExpect(jsonPath("$.success").value(true));
        // The new key name is present and a previous key name is gone.
        call(get(B + "3/keys")).andExpect(jsonPath("$[*].name", hasItem("外观"))).andExpect(jsonPath("$[*].name", not(hasItem("色彩"))));
        // An unknown key, 77, gives a boolean false success and code 881001. The merge endpoint,
        // by contrast, returns success as a string.
        call(put(B + "3/keys/values/different").param("newAttributeName", "x").param("attributeKeyIdsStr", "77")
                .param("attributeValuesListAll", "a")).andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.code").value(881001));
    }

    @Test
    void refreshesTheCategoryCaches() throws Exception {
        // Only the status is checked, because neither refresh returns a body that is asserted
        // here.
        call(post(B + "sync")).andExpect(status().isOk());
        call(post("/api/categories/frontend/sync")).andExpect(status().isOk());
    }

    @Test
    void grantsCategoryPermissionsOnlyWhereTheContractHasCommission() throws Exception {
        // perm maps category id to a flag and ids lists the categories. This call answers with a
        // category given by its first-level and third-level names.
        call(put(B + "perm"), "{\"userId\":2,\"perm\":{\"3\":1,\"7\":1},\"ids\":[\"3\",\"7\"]}")
                .andExpect(jsonPath("$[0].firstName").value("手机数码")).andExpect(jsonPath("$[0].thirdName").value("智能手机"));
        // Reading back gives an empty object, so the call above stored nothing.
        call(get(B + "perm").param("userId", "2")).andExpect(content().string("{}"));
        // With only category 3 and a blank id, the reply is empty, and the read that follows shows
        // that category 3 was granted.
        call(put(B + "perm"), "{\"userId\":2,\"perm\":{\"3\":1},\"ids\":[\"3\",\"\"]}").andExpect(content().string(""));
        call(get(B + "perm").param("userId", "2")).andExpect(jsonPath("$.3").value(1));
        // User 1 is not a supplier, so the grant is refused with that key.
        call(put(B + "perm"), "{\"userId\":1,\"perm\":{\"3\":1},\"ids\":[\"3\"]}").andExpect(content().string("Supplier.does.not.exist"));
    }

    @Test
    void maintainsTheAttributeDictionary() throws Exception {
        // The dictionary attribute is created on category 4 as a common attribute, and its id
        // comes back as plain text.
        String id = call(post(B + "categoryAttr/create").param("relateId", "4").param("name", "产地").param("isCommon", "1"))
                .andReturn().getResponse().getContentAsString();
        // Builds the attribute's sub-path once, so the value calls below can reuse it.
        String a = "categoryAttr/" + id;
        call(put(B + "categoryAttr/update").param("id", id).param("isKey", "1")).andExpect(content().string("true"));
        // createOperator holds the logged-in admin's name.
        call(get(B + "categoryAttr/4/paging")).andExpect(jsonPath("$.data[0].createOperator").value("admin"));
        call(post(B + a + "/create").param("value", "中国")).andExpect(jsonPath("$.success").value(true));
        call(post(B + a + "/create").param("value", "中国")).andExpect(jsonPath("$.error").value("attribute.value.exists"));
        // The value to replace is passed as the oldValue parameter, and the new value is sent in
        // the JSON body.
        call(put(B + a + "/update").param("oldValue", "中国"), "{\"value\":\"中国大陆\"}").andExpect(jsonPath("$.success").value(true));
        call(get(B + "categoryKeyAttr/categoryId/4")).andExpect(jsonPath("$.result[0].attributeValues[0].value").value("中国大陆"));
        call(get(B + "categoryCommonAttr/4")).andExpect(jsonPath("$.result[0].name").value("产地"));
        // The value to delete is sent in the body of a DELETE request.
        call(delete(B + a + "/del"), "{\"value\":\"中国大陆\"}").andExpect(jsonPath("$.success").value(true));
        call(put(B + a + "/update/1")).andExpect(jsonPath("$.success").value(true));
        // Status 1 is accepted and status 5 is refused as invalid.
        call(put(B + a + "/update/5")).andExpect(jsonPath("$.error").value("status.invalid"));
        call(delete(B + "categoryAttr/delete/" + id)).andExpect(jsonPath("$.success").value(true));
        // After the attribute is deleted, category 4's list is empty.
        call(get(B + "categoryAttr/4/paging")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void maintainsBrandSubAttributesAndTheirValues() throws Exception {
        // Creates a sub-attribute under brand 1 and keeps its id.
        String a = id(call(post(B + "brandSubAttr/1/create").param("name", "系列")), "$.id");
        call(put(B + "brandSubAttr/update").param("id", a).param("name", "产品系列")).andExpect(content().string("true"));
        // Status changes answer with a plain success word, not with true.
        call(put(B + "brandSubAttr/" + a + "/update/1")).andExpect(content().string("成功"));
        call(put(B + "brandSubAttr/" + a + "/update/0")).andExpect(content().string("成功"));
        call(get(B + "brandSubAttr/1")).andExpect(jsonPath("$[0].name").value("产品系列"));
        // The create's reply is not checked. The value's id is read from the list that follows
        // instead.
        call(post(B + "brandSubAttrVal/create").param("attributeId", a).param("value", "卡萨帝"));
        String v = id(call(get(B + "brandAttrValues/" + a)), "$[0].id");
        call(put(B + "brandSubAttrVal/update").param("id", v).param("value", "卡萨帝Pro")).andExpect(content().string("更新成功"));
        call(get(B + "brandAttrValues/" + a)).andExpect(jsonPath("$[0].value").value("卡萨帝Pro"));
        // Lookups keyed by attribute value 1 return the new sub-attribute and its renamed value.
        call(get(B + "categoryKeyAttr/subAttr/attrValueId/1")).andExpect(jsonPath("$.result[0].attributeValues[0].value").value("卡萨帝Pro"));
        call(get(B + "categoryKeyAttr/subAttrId/attrValueId/1")).andExpect(jsonPath("$.result[0]").value(Integer.valueOf(a)));
        call(put(B + "brandSubAttrVal/" + v + "/update/1")).andExpect(content().string("成功"));
        call(delete(B + "brandSubAttrVal/delete/" + v)).andExpect(content().string("删除成功"));
        // Brand 2 does not own the sub-attribute, so deleting it through brand 2 gives not-found.
        // Deleting it through brand 1 succeeds.
        call(delete(B + "brandSubAttr/2/delete/" + a)).andExpect(content().string("attribute.not.found"));
        call(delete(B + "brandSubAttr/1/delete/" + a)).andExpect(content().string("删除成功"));
    }
}
