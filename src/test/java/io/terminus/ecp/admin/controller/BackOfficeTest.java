/*
 * Covers the back-office endpoints for operators, the resource tree, roles, sub-domains, feedback
 * and LDAP operators, on the base class's test-data.json. The create calls answer with the new id
 * as plain text, and the test splices that text straight into later URLs. Refusals come back as a
 * plain message key in the body, so most checks compare the whole body text. The anonymous check
 * calls mvc.perform directly, which skips the session attributes that call adds and so yields 401.
 */
package io.terminus.ecp.admin.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;

class BackOfficeTest extends AdminTestBase {

    @Test
    void createsAndUpdatesOperators() throws Exception {
        // The response body is only the new operator's id, and later paths use it unchanged.
        String id = call(post("/api/admin/op"), "{\"name\":\"op2\",\"password\":\"p\",\"roles\":[1]}")
                .andReturn().getResponse().getContentAsString();
        // Only email is sent, so this update changes that one field.
        call(put("/api/admin/op/" + id), "{\"email\":\"op2@x.test\"}").andExpect(content().string("true"));
        // menu picks which sections appear in the reply, here base and operator. The new operator
        // reads back with base type 1.
        call(get("/api/user/" + id + "/info").param("menu", "BASE,OPERATOR"))
                .andExpect(jsonPath("$.base.type").value(1)).andExpect(jsonPath("$.operator.email").value("op2@x.test"));
        // Reusing the name gives the exists key in place of an id, even though this body carries
        // no password.
        call(post("/api/admin/op"), "{\"name\":\"op2\"}").andExpect(content().string("user.name.exists"));
    }

    @Test
    void readsTheResourceTree() throws Exception {
        // The first child of the first root node in the tree has the key system.config.
        call(get("/api/admin/op/res-tree")).andExpect(jsonPath("$[0].children[0].key").value("system.config"));
    }

    @Test
    void managesTheRolesOfTheAdmin() throws Exception {
        // The new role's id comes back as plain text.
        String id = call(post("/api/admin/op/role"), "{\"name\":\"ops\",\"resources\":[\"system\"]}")
                .andReturn().getResponse().getContentAsString();
        // The same role can be updated in two ways: with the id in the path and a name, or, as
        // next, with no id in the path and the id in the JSON body.
        call(put("/api/admin/op/role/" + id), "{\"name\":\"ops2\"}").andExpect(content().string("true"));
        call(put("/api/admin/op/role"), "{\"id\":" + id + ",\"desc\":\"d\"}").andExpect(content().string("true"));
        // The filter expression finds the role by its new name. Its scope reads ecp-admin even
        // though the create body gave no scope.
        call(get("/api/admin/op/all-role")).andExpect(jsonPath("$[?(@.name=='ops2')].scope").value("ecp-admin"));
        // Seeded role 3 can be deleted by admin user 1, while role 2 below cannot.
        call(delete("/api/admin/op/role/3")).andExpect(content().string("true"));
    }

    @Test
    void refusesRolesOfAnotherOwnerAndAnonymousCallers() throws Exception {
        // Role 2 is refused for both update and delete with the not-owner key.
        call(put("/api/admin/op/role/2"), "{\"name\":\"x\"}").andExpect(content().string("role.not.owner"));
        call(delete("/api/admin/op/role/2")).andExpect(content().string("role.not.owner"));
        mvc.perform(get("/api/admin/op/all-role")).andExpect(status().isUnauthorized());
    }

    @Test
    void managesSubDomainsAndChecksTheirType() throws Exception {
        // The sub-domain's value belongs to target 9 with type 1, and the returned text is the new
        // record's id.
        String id = call(post("/api/sub-domain").param("value", "shop9").param("type", "1").param("targetId", "9"))
                .andReturn().getResponse().getContentAsString();
        call(put("/api/sub-domain/" + id).param("value", "shop9b")).andExpect(content().string("true"));
        // This lookup is keyed by target id and type, not by the sub-domain's own id, and it sees
        // the renamed value.
        call(get("/api/sub-domain/9").param("type", "1")).andExpect(jsonPath("$.value").value("shop9b"));
        call(delete("/api/sub-domain/" + id)).andExpect(content().string("true"));
        // Type 5 is refused as invalid, while type 1 above was accepted.
        call(post("/api/sub-domain").param("value", "x").param("type", "5").param("targetId", "9"))
                .andExpect(content().string("sub.domain.type.invalid"));
        // The value shop2 already exists in the data, so creating it again is refused.
        call(post("/api/sub-domain").param("value", "shop2").param("type", "2").param("targetId", "8"))
                .andExpect(content().string("sub.domain.exists"));
    }

    @Test
    void listsRepliesFinishesAndClosesFeedback() throws Exception {
        // The name filter and begin date together match one feedback, id 1.
        call(get("/api/feedbacks").param("feedName", "member").param("beginAt", "2026-11-30"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].id").value(1));
        call(post("/api/feedback/1/reply").param("content", "sorry")).andExpect(content().string("true"));
        call(put("/api/feedback/1/finish")).andExpect(content().string("true"));
        call(put("/api/feedback/3/close")).andExpect(content().string("true"));
        // Listing by feeder 4 shows the new reply on the first entry and status -1 on the second,
        // following the finish and close calls above.
        call(get("/api/feedbacks").param("feederId", "4"))
                .andExpect(jsonPath("$.data[0].reply").value("sorry")).andExpect(jsonPath("$.data[1].status").value(-1));
    }

    @Test
    void refusesAReplyToAnonymousFeedback() throws Exception {
        // Feedback 2 refuses any reply with the cant-reply key.
        call(post("/api/feedback/2/reply").param("content", "thanks")).andExpect(content().string("feedback.cant.reply"));
    }

    @Test
    void managesLdapOperators() throws Exception {
        // The login is given as a mixed-case address with a domain part.
        String id = call(post("/api/admin/ldap"), "{\"loginName\":\"Wang.Wu@company.example\",\"password\":\"w\"}")
                .andReturn().getResponse().getContentAsString();
        call(put("/api/admin/ldap/" + id), "{\"name\":\"Wang Wu\"}").andExpect(content().string("true"));
        // The status change takes the id and the status in the JSON body.
        call(post("/api/admin/ldap/status"), "{\"id\":" + id + ",\"status\":0}").andExpect(content().string("true"));
        // The stored login name is lowercase with the domain part dropped, which is why the
        // fragment wang finds it. The status 0 set above shows in the search result.
        call(post("/api/admin/ldap/search").param("loginName", "wang"))
                .andExpect(jsonPath("$.result.data[0].loginName").value("wang.wu"))
                .andExpect(jsonPath("$.result.data[0].status").value(0));
        // The short lowercase form counts as the same login, so this create is refused as a
        // duplicate.
        call(post("/api/admin/ldap"), "{\"loginName\":\"wang.wu\"}").andExpect(content().string("ldap.operator.exists"));
    }
}
