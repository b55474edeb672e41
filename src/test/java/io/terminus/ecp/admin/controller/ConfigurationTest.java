/*
 * Exercises the configuration endpoints over HTTP: grouped listing, paging, single and bulk
 * updates, adding with a duplicate-key check, and reloading the served properties. Each test
 * checks a write by reading it back through another endpoint, so a test depends on both routes
 * working. Errors are expected as a 500 whose body is just the error key.
 */
package io.terminus.ecp.admin.controller;

import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;

class ConfigurationTest extends AdminTestBase {

    @Test
    void listsConfigsByTypeAndGroup() throws Exception {
        // The list response is nested by type and then group, so "$.ecp.admin" is the admin group
        // under the ecp type, and its first entry must carry this key.
        call(get("/api/config/list")).andExpect(jsonPath("$.ecp.admin[0].key").value("user.admin.notes"));
    }

    @Test
    void pagesConfigs() throws Exception {
        // With pageSize 3, page 1 holds the first three rows, so page 2 starting at id 4 shows
        // rows are ordered by ascending id from 1. The total is checked only as a lower bound, so
        // rows added elsewhere don't break it.
        call(get("/api/config/page").param("pageNo", "2").param("pageSize", "3"))
                .andExpect(jsonPath("$.total", greaterThanOrEqualTo(11)))
                .andExpect(jsonPath("$.data[0].id").value(4))
                .andExpect(jsonPath("$.data.length()").value(3));
    }

    @Test
    void updatesTheConfigOfThePath() throws Exception {
        // The record is addressed by the id in the path, then found again by its key, which ties
        // id 9 to "test.update.one" in the seeded data.
        call(post("/api/config/9/update"), "{\"value\":\"changed\"}").andExpect(content().string("true"));
        call(get("/api/config/search").param("key", "test.update.one"))
                .andExpect(jsonPath("$[0].value").value("changed"));
    }

    @Test
    void updatesConfigsInBulk() throws Exception {
        call(post("/api/config/update"), "[{\"id\":10,\"value\":\"bulk\"}]").andExpect(content().string("true"));
        call(get("/api/config/search").param("key", "test.update.two")).andExpect(jsonPath("$[0].value").value("bulk"));
        // One unknown id in the array makes the whole bulk call answer 500 with
        // "config.not.found".
        call(post("/api/config/update"), "[{\"id\":999,\"value\":\"x\"}]")
                .andExpect(status().isInternalServerError()).andExpect(content().string("config.not.found"));
    }

    @Test
    void addsAndSearchesConfigsAndRefusesADuplicateKey() throws Exception {
        call(post("/api/config/add"), "{\"group\":\"test\",\"key\":\"test.added\",\"value\":\"v\"}")
                .andExpect(content().string("true"));
        // Search matches part of a key, since "added" finds "test.added".
        call(get("/api/config/search").param("key", "added")).andExpect(jsonPath("$[0].value").value("v"));
        // The second add omits the group and still fails on the key alone, so key uniqueness does
        // not depend on the group.
        call(post("/api/config/add"), "{\"key\":\"test.added\",\"value\":\"w\"}")
                .andExpect(status().isInternalServerError()).andExpect(content().string("config.key.exists"));
    }

    @Test
    void reloadsThePropertiesFromTheConfigs() throws Exception {
        call(post("/api/config/11/update"), "{\"value\":\"new\"}");
        // The stored value has changed, but the served properties still show the old one until a
        // reload.
        call(get("/api/config/getProperties")).andExpect(jsonPath("$['test.reload']").value("old"));
        call(get("/api/config/reload")).andExpect(content().string("true"));
        call(get("/api/config/getProperties")).andExpect(jsonPath("$['test.reload']").value("new"));
        // After the reload the key also appears under the test group of the grouped listing.
        call(get("/api/config/list")).andExpect(jsonPath("$.ecp.test[*].key", hasItem("test.reload")));
    }
}
