/*
 * Exercises the admin SPU endpoints against the catalog data file: listing and paging by category,
 * viewing one SPU with its attributes, creating and editing through two sets of endpoints, status
 * changes, deletes, and custom attributes with their values. The older endpoints answer with a
 * bare body (an id, true or an error key). The spu/create, spu/update and custom attribute value
 * endpoints answer with an envelope carrying result, success or error, so each assertion matches
 * the shape its endpoint returns. Later calls in a test read back what earlier ones wrote, so
 * steps within a test must keep their order.
 */
package io.terminus.ecp.admin.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/catalog.json")
class SpusTest extends AdminTestBase {
    /**
     * Shared path prefix for most requests; only one listing call spells out another prefix in
     * full.
     */
    private static final String B = "/api/backend/";

    @Test
    void listsPagesAndViewsSpus() throws Exception {
        call(get(B + "7/spus")).andExpect(jsonPath("$[0].name").value("小米手机"));
        call(get("/api/categories/backend/7/spus")).andExpect(jsonPath("$[0].id").value(2));
        // Paging by name: total counts all 3 matches while data holds only the pageSize of 1.
        call(get(B + "spu/4/paging").param("name", "洗衣机").param("pageSize", "1"))
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.data.length()").value(1));
        call(get(B + "spus/2/skus")).andExpect(jsonPath("$.attributes[0].attributeValueId").value(10));
        call(get(B + "spuInfo/2")).andExpect(jsonPath("$.spu.brandId").value(2));
        // A missing SPU answers with the bare error key.
        call(get(B + "spuInfo/99")).andExpect(content().string("spu.not.found"));
    }

    @Test
    void createsAndEditsSpusOfBothGenerations() throws Exception {
        // Creating with one attribute marked sku:true is expected to return the new id 8, which
        // the next two calls depend on.
        call(post(B + "spu"), "{\"spu\":{\"categoryId\":7,\"brandId\":2,\"name\":\"红米\"},\"attributes\":[{\"attributeKeyId\":7,\"attributeValueId\":10,\"sku\":true}]}")
                .andExpect(content().string("8"));
        // A partial update naming only id and name; the next call expects the attribute's sku flag
        // to be still true afterwards.
        call(put(B + "spu"), "{\"spu\":{\"id\":8,\"name\":\"红米Note\"}}").andExpect(content().string("true"));
        call(get(B + "spus/8/skus")).andExpect(jsonPath("$.spu.name").value("红米Note")).andExpect(jsonPath("$.attributes[0].sku").value(true));
        // The newer create endpoint wraps the new id in result; 9 follows the 8 made above in this
        // test.
        call(post(B + "spu/create"), "{\"categoryId\":7,\"name\":\"黑鲨\"}").andExpect(jsonPath("$.result").value(9));
        call(put(B + "spu/update"), "{\"id\":5,\"name\":\"新洗衣机\"}").andExpect(jsonPath("$.result").value(true));
        // After the update above, updateOperator is expected to read admin while createOperator
        // keeps its stored value alice.
        call(get(B + "spuInfo/5")).andExpect(jsonPath("$.spu.createOperator").value("alice"))
                .andExpect(jsonPath("$.spu.updateOperator").value("admin"));
        call(post(B + "spu"), "{\"spu\":{\"categoryId\":99,\"name\":\"x\"}}").andExpect(content().string("category.not.found"));
        // Reusing an existing SPU name on the newer create is refused with spu.name.duplicate.
        call(post(B + "spu/create"), "{\"categoryId\":7,\"name\":\"小米手机\"}").andExpect(content().string("spu.name.duplicate"));
    }

    @Test
    void changesSpuStatusAndDeletesSpus() throws Exception {
        call(put(B + "spu/4/status/0")).andExpect(content().string("true"));
        call(get(B + "spuInfo/4")).andExpect(jsonPath("$.spu.status").value(0));
        // Deleting is expected to set status -1 rather than remove the SPU, since spuInfo/4 still
        // answers afterwards.
        call(delete(B + "spus/4")).andExpect(content().string("true"));
        call(get(B + "spuInfo/4")).andExpect(jsonPath("$.spu.status").value(-1));
        // With unknown id 99 the batch fails; the retry with 6 and 7 does not depend on whether 6
        // was touched by the failed call.
        call(put(B + "spu/batch/delete").param("ids", "6", "99")).andExpect(content().string("spu.not.found"));
        call(put(B + "spu/batch/delete").param("ids", "6", "7")).andExpect(content().string("true"));
        // not(hasItem(6)) over every id checks that SPU 6 has left category 4's list.
        call(get(B + "4/spus")).andExpect(jsonPath("$[*].id", not(hasItem(6))));
    }

    @Test
    void maintainsCustomSpuAttributes() throws Exception {
        // The new custom attribute's id, 1, is what every following call addresses.
        call(post(B + "customSpuAttribute/create").param("spuId", "3").param("name", "附赠")).andExpect(content().string("1"));
        call(put(B + "customSpuAttribute/update").param("id", "1").param("name", "赠品")).andExpect(content().string("true"));
        // The paging check below expects isDisabled to read 1 for this attribute afterwards.
        call(put(B + "customSpuAttribute/1/update/1")).andExpect(jsonPath("$.success").value(true));
        call(post(B + "customSpuAttribute/1/create").param("value", "冰格")).andExpect(jsonPath("$.result").value("1"));
        // Renames a value: oldValue picks the value to change and the JSON body gives its new
        // text.
        call(put(B + "customSpuAttribute/1/update").param("oldValue", "冰格"), "{\"value\":\"冰盒\"}").andExpect(jsonPath("$.success").value(true));
        call(get(B + "customSpuCategoryAttr/3/paging")).andExpect(jsonPath("$.data[0].name").value("赠品"))
                .andExpect(jsonPath("$.data[0].isDisabled").value(1)).andExpect(jsonPath("$.data[0].values[0].value").value("冰盒"));
        // Deleting a value that no longer exists answers with attribute.value.not.found in the
        // envelope's error field, not as a bare body.
        call(delete(B + "customSpuAttribute/1/del"), "{\"value\":\"冰格\"}").andExpect(jsonPath("$.error").value("attribute.value.not.found"));
        call(delete(B + "customSpuAttribute/1/del"), "{\"value\":\"冰盒\"}").andExpect(jsonPath("$.success").value(true));
        call(post(B + "customSpuAttribute/create").param("spuId", "99").param("name", "x")).andExpect(content().string("spu.not.found"));
    }
}
