/*
 * Tests brand lookup, suggestion, creation, back-category binding and per-user brand permissions
 * on the catalog data file. Most refusals come back as a plain key in the body, while the binding
 * endpoints wrap their outcome in result, success or error fields. Inside each test the later
 * calls depend on records made by earlier ones, such as the new brand getting id 4.
 */
package io.terminus.ecp.admin.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Switches the stub data to catalog.json, which holds the seeded brands, categories and SPUs used
 * below.
 */
@TestPropertySource(properties = "stubs.data=classpath:data/catalog.json")
class BrandsTest extends AdminTestBase {

    @Test
    void findsAndSuggestsBrandsAndTheBrandOfASpu() throws Exception {
        // Finds the brands bound to back category 3.
        call(get("/api/brands/find").param("bcId", "3")).andExpect(jsonPath("$[0].name").value("海尔"));
        // With limit 1, a prefix that could match more is capped to one suggestion.
        call(get("/api/brand/suggest").param("q", "海").param("limit", "1")).andExpect(jsonPath("$.length()").value(1));
        call(get("/api/brand/suggest").param("q", "小")).andExpect(jsonPath("$[0].id").value(2));
        call(get("/api/backend/spus/2/brand")).andExpect(jsonPath("$.name").value("小米"));
        // An unknown SPU, 99, gives the spu.not.found key in place of a brand.
        call(get("/api/backend/spus/99/brand")).andExpect(content().string("spu.not.found"));
    }

    @Test
    void createsAndUpdatesBrands() throws Exception {
        // The reply is the new id, 4. Creation also works on the plural /api/brands path, which
        // refuses the same name again.
        call(post("/api/brand"), "{\"name\":\"美的\",\"logo\":\"m.png\"}").andExpect(content().string("4"));
        call(post("/api/brands"), "{\"name\":\"美的\"}").andExpect(content().string("brand.name.exists"));
        // Only logo is sent, so the brand's other fields stay as they were. The suggest call below
        // shows the new logo.
        call(put("/api/brand"), "{\"id\":4,\"logo\":\"m2.png\"}").andExpect(content().string("true"));
        // An unknown id, 99, is refused with brand.not.found.
        call(put("/api/brands"), "{\"id\":99,\"name\":\"x\"}").andExpect(content().string("brand.not.found"));
        call(get("/api/brand/suggest").param("q", "美")).andExpect(jsonPath("$[0].logo").value("m2.png"));
    }

    @Test
    void bindsBrandsToBackCategories() throws Exception {
        // The bind-one form ties brand 3 to category 4. Repeating it is refused with the
        // bind-exists key.
        call(post("/api/backend/4/one/bind-brand").param("brandOneId", "3")).andExpect(jsonPath("$.result").value(true));
        call(post("/api/backend/4/one/bind-brand").param("brandOneId", "3")).andExpect(content().string("brand.bind.exists"));
        // ids is sent as a repeated parameter. One unknown brand, 99, in the next call is refused
        // with brand.not.found.
        call(post("/api/backend/7/bind-brand").param("ids", "2", "3")).andExpect(content().string("true"));
        call(post("/api/backend/7/bind-brand").param("ids", "2", "99")).andExpect(content().string("brand.not.found"));
        // Category 7 ends up with two bound brands, and the second one listed is the brand that
        // also appears second in the permission list below.
        call(get("/api/brands/bind/7/paging")).andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.data[1].name").value("海信"));
        call(put("/api/brand/bind/2/update/1/valuesId/0")).andExpect(jsonPath("$.success").value(true));
        call(get("/api/brands/find").param("bcId", "4")).andExpect(jsonPath("$.length()").value(0));
        // Removing binding 1 from brand 2 is refused because that binding does not exist. The next
        // call, with brand 2 and id 0, succeeds.
        call(delete("/api/brand/bind/1/del/2")).andExpect(jsonPath("$.error").value("brand.bind.not.found"));
        call(delete("/api/brand/bind/2/del/0")).andExpect(jsonPath("$.success").value(true));
        call(get("/api/brands/bind/4/paging")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void setsTheBrandPermissionsOfAUser() throws Exception {
        // perm is a comma-separated list of brand ids.
        call(put("/api/brands/perms").param("userId", "5").param("perm", "1,3")).andExpect(content().string("true"));
        call(get("/api/brands/perms").param("userId", "5")).andExpect(jsonPath("$[1].name").value("海信"));
        // Non-numeric ids are refused with the invalid-permission key.
        call(put("/api/brands/perms").param("userId", "5").param("perm", "a,b")).andExpect(content().string("brand.perm.invalid"));
    }
}
