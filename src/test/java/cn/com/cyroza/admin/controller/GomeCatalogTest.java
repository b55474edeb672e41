/*
 * Drives the catalog admin endpoints through the shared call helper against the catalog.json
 * fixture, then checks both the JSON answers and, through the injected Records store, the records
 * those calls changed. It covers the category item and SKU pickers, binding items to a category,
 * creating, changing and deleting a regional SKU price, rebuilding the product cache and rewriting
 * the prefix of SKU image addresses.
 */
package cn.com.cyroza.admin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.cyroza.item.model.Product;
import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.item.model.ProductVo;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/** The item pickers and category binding, regional SKU prices and the product cache. */
@TestPropertySource(properties = "stubs.data=classpath:data/catalog.json")
class GomeCatalogTest extends AdminTestBase {
    /**
     * Gives direct access to stored records, so a test can see what an endpoint wrote, such as a
     * product's category after binding, and not only what it answered.
     */
    @Autowired
    private Records records;

    @Test
    void listsItemsAndSkusForThePickers() throws Exception {
        call(get("/api/gome-category/1/items")).andExpect(jsonPath("$.result.length()").value(1))
                .andExpect(jsonPath("$.result[0].id").value(1)).andExpect(jsonPath("$.result[0].pid").value(1));
        call(get("/api/gome-category/10/shop-items").param("pageSize", "5")).andExpect(jsonPath("$.result.total").value(1));
        call(get("/api/gome-category/1/skus")).andExpect(jsonPath("$.result[0].name").value("白色 300L"))
                .andExpect(jsonPath("$.result[1].name").value("白色"));
        // A category with no SKUs answers an empty list, not an error.
        call(get("/api/gome-category/99/skus")).andExpect(jsonPath("$.result.length()").value(0));
    }

    @Test
    void bindsItemsToACategory() throws Exception {
        // Both ids travel as repeated values of the one ids parameter. The next line reads product
        // 3 back to show that the binding reached storage as category "7".
        call(put("/api/gome-category/7/bind-items").param("ids", "1", "3")).andExpect(content().string("true"));
        assertEquals("7", records.of(Product.class).findOne(p -> "3".equals(p.getProductId())).getCategoryId());
        // A single unknown id makes the whole call answer the key item.not.found as a plain body.
        call(put("/api/gome-category/7/bind-items").param("ids", "99")).andExpect(content().string("item.not.found"));
    }

    @Test
    void createsUpdatesAndDeletesRegionalSkuPrices() throws Exception {
        // The steps act in order on one regional price. Creation answers id 2, and a second price
        // for the same SKU and region is refused. An unknown SKU is refused, an update answers an
        // empty body and a negative price is refused. The second delete of id 2 then finds
        // nothing.
        call(post("/api/region-sku"), "{\"skuId\":2,\"regionId\":11,\"price\":288800}").andExpect(content().string("2"));
        call(post("/api/region-sku"), "{\"skuId\":2,\"regionId\":11,\"price\":1}").andExpect(content().string("region.sku.exists"));
        call(post("/api/region-sku"), "{\"skuId\":99,\"regionId\":11,\"price\":1}").andExpect(content().string("sku.not.found"));
        call(put("/api/region-sku"), "{\"id\":2,\"price\":277700}").andExpect(content().string(""));
        call(put("/api/region-sku"), "{\"id\":2,\"price\":-5}").andExpect(content().string("region.sku.price.invalid"));
        call(delete("/api/region-sku").param("regionSkuPriceId", "2")).andExpect(content().string(""));
        call(delete("/api/region-sku").param("regionSkuPriceId", "2")).andExpect(content().string("region.sku.not.found"));
    }

    @Test
    void rebuildsTheProductCache() throws Exception {
        call(get("/api/itemtoredis/all")).andExpect(jsonPath("$.code").value(0));
        // The rebuild can answer before all four ProductVo records exist. This loop polls up to 50
        // times with 20 ms pauses, about one second in all, and the assertion below fails if the
        // count is still short.
        for (int i = 0; i < 50 && records.of(ProductVo.class).list().size() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(4, records.of(ProductVo.class).list().size());
        call(get("/api/itemtoredis/single").param("id", "3")).andExpect(jsonPath("$.data.skus[0].attributeName1").value("黑色"));
        // An unknown product id comes back with code 881001 in the body.
        call(get("/api/itemtoredis/single").param("id", "99")).andExpect(jsonPath("$.code").value(881001));
    }

    @Test
    void movesTheSkuImagesToANewPrefix() throws Exception {
        call(put("/api/itemtoredis/updateSkuImageAll").param("oldURL", "http://img.local/old/").param("newURL", "http://img.local/new/"))
                .andExpect(jsonPath("$.success").value(true));
        // The expected image keeps the file name b.jpg after the new prefix. It is read back
        // through the SKU picker, not from storage.
        call(get("/api/gome-category/1/skus")).andExpect(jsonPath("$.result[1].image").value("http://img.local/new/b.jpg"));
    }
}
