/*
 * Drives the item endpoints against the catalog fixture: shelf status changes, single lookups, the
 * default item template of an SPU, and Excel export of a filtered item list. Unlike the other
 * tests, failures here are checked by body text only, not by HTTP status. The template test runs
 * in order and depends on its own earlier writes: create, partial update, then read back.
 */
package io.terminus.ecp.admin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Points the stub store at the catalog fixture, so every id and name below comes from that file.
 */
@TestPropertySource(properties = "stubs.data=classpath:data/catalog.json")
class ItemsTest extends AdminTestBase {

    @Test
    void putsItemsOnAndOffTheShelf() throws Exception {
        // Ids go as repeated "ids[]" parameters; status 1 puts the item on the shelf and also
        // stamps onShelfAt, as the next line checks.
        call(put("/api/items/status").param("ids[]", "4").param("status", "1")).andExpect(content().string("true"));
        call(get("/api/items/4/item")).andExpect(jsonPath("$.status").value(1)).andExpect(jsonPath("$.onShelfAt").isNotEmpty());
        // A list with one missing id (99) is answered with "item.not.found"; the test does not
        // check whether item 4 changed.
        call(put("/api/items/status").param("ids[]", "4", "99").param("status", "-1")).andExpect(content().string("item.not.found"));
        // A status outside the accepted set is refused with "item.status.invalid".
        call(put("/api/items/status").param("ids[]", "4").param("status", "7")).andExpect(content().string("item.status.invalid"));
    }

    @Test
    void looksUpAnItem() throws Exception {
        call(get("/api/items/1/item")).andExpect(jsonPath("$.name").value("海尔冰箱白"));
        call(get("/api/items/99/item")).andExpect(content().string("item.not.found"));
    }

    @Test
    void maintainsTheDefaultItemTemplateOfAnSpu() throws Exception {
        // SPU 2 starts without a template, so the later POST creates one rather than clashing.
        call(get("/api/backend/spus/2/defaultItem")).andExpect(content().string("item.template.not.found"));
        call(post("/api/backend/spus/2/defaultItem"), "{\"spuId\":2,\"name\":\"小米模板\",\"price\":199900}").andExpect(content().string("2"));
        // The PUT sends only the price, and the read below shows the name is kept, so missing
        // fields leave the stored ones as they are.
        call(put("/api/backend/spus/2/defaultItem"), "{\"spuId\":2,\"price\":189900}").andExpect(content().string("true"));
        call(get("/api/backend/spus/2/defaultItem")).andExpect(jsonPath("$.price").value(189900)).andExpect(jsonPath("$.name").value("小米模板"));
        // A second template for an SPU that already has one is refused with
        // "item.template.exists", even through the other route.
        call(post("/api/items/template"), "{\"spuId\":2,\"name\":\"又一个\"}").andExpect(content().string("item.template.exists"));
        // The PUT on the generic template route sets SPU 1's template, which the next GET reads
        // back.
        call(put("/api/items/template"), "{\"spuId\":1,\"name\":\"冰箱模板\"}").andExpect(content().string("true"));
        call(get("/api/backend/spus/1/defaultItem")).andExpect(jsonPath("$.name").value("冰箱模板"));
        // SKU options come grouped by attribute key, each with its list of values.
        call(get("/api/backend/spus/2/defaultItem/skus")).andExpect(jsonPath("$[0].attributeKey.name").value("内存"))
                .andExpect(jsonPath("$[0].attributeValues[0].value").value("256G"));
    }

    @Test
    void exportsTheFilteredItemsToExcel() throws Exception {
        // The export filters by shop and by an upper bound on the update date, and returns the
        // workbook bytes.
        byte[] xls = call(post("/api/items/export-item-excel").param("shopId", "10").param("updatedTo", "2024-12-31"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        // Row 1 holds the column titles, with the item name in column 4.
        assertEquals("商品名称", sheet.getRow(1).getCell(4).getStringCellValue());
        // getLastRowNum is zero-based, so 3 means rows 0 to 3 exist; with titles in row 1, the
        // filter left items in rows 2 and 3.
        assertEquals(3, sheet.getLastRowNum());
        assertEquals("海尔冰箱银", sheet.getRow(3).getCell(4).getStringCellValue());
        // The price is written as text, not as a numeric cell.
        assertEquals("3099.5", sheet.getRow(3).getCell(5).getStringCellValue());
        assertEquals("下架", sheet.getRow(3).getCell(8).getStringCellValue());
        // When no item matches, the response body is empty rather than an empty workbook.
        call(post("/api/items/export-item-excel").param("name", "没有的")).andExpect(content().string(Matchers.emptyString()));
    }
}
