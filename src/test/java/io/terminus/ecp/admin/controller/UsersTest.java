/*
 * Covers admin login, LDAP login, logout and user administration over MockMvc. The login tests
 * call mvc.perform directly and carry the returned MockHttpSession into later requests, so what
 * /api/user shows depends on the session that login set up. The other tests use the base class's
 * call helper. Console output is captured to check that login and logout events are logged and
 * that the logged request parameters leave out the password.
 */
package io.terminus.ecp.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpSession;

/**
 * OutputCaptureExtension supplies the CapturedOutput parameter, which holds what the test wrote to
 * standard output and error.
 */
@ExtendWith(OutputCaptureExtension.class)
class UsersTest extends AdminTestBase {

    @Test
    void logsInShowsTheUserAndLogsOut(CapturedOutput output) throws Exception {
        // With type 2 and a target, a successful login answers with the target as its body and
        // stores user id 2 as a Long in session_user_id; the cast is needed because getSession
        // returns HttpSession.
        MockHttpSession session = (MockHttpSession) mvc.perform(post("/api/user/login")
                        .param("loginBy", "s@shop.test").param("password", "pw").param("type", "2").param("target", "/shop"))
                .andExpect(content().string("/shop")).andExpect(request().sessionAttribute("session_user_id", 2L))
                .andReturn().getRequest().getSession();
        mvc.perform(get("/api/user").session(session)).andExpect(jsonPath("$.name").value("seller"));
        // MockMvc requests use the host localhost by default, so the logout redirect is expected
        // as an absolute URL on it.
        mvc.perform(get("/api/user/logout").session(session)).andExpect(redirectedUrl("http://localhost/login"));
        assertThat(output).contains("catch user login event.", "catch user logout event.");
        // Request parameters are logged as a JSON map of value arrays; loginBy is expected in the
        // log while the password entry is not.
        assertThat(output).contains("\"loginBy\":[\"s@shop.test\"]").doesNotContain("\"password\":[\"pw\"]");
    }

    @Test
    void refusesAWrongPasswordALockedUserAndAnUnknownLoginType() throws Exception {
        // No type parameter here; a wrong password gives a 500 with user.password.mismatch.
        mvc.perform(post("/api/user/login").param("loginBy", "admin").param("password", "bad"))
                .andExpect(status().isInternalServerError()).andExpect(content().string("user.password.mismatch"));
        mvc.perform(post("/api/user/login").param("loginBy", "frozen").param("password", "pw"))
                .andExpect(content().string("user.status.locked"));
        // An unrecognised type is echoed in the error text, here 9.
        mvc.perform(post("/api/user/login").param("loginBy", "admin").param("password", "admin").param("type", "9"))
                .andExpect(content().string("unknown login type:9"));
    }

    @Test
    void logsInOverLdapAsTheOperator() throws Exception {
        // LDAP login is expected to answer "/" and to store the user type in the session as the
        // String "2", unlike session_user_id above, which is a Long.
        MockHttpSession session = (MockHttpSession) mvc.perform(post("/api/user/ldapLogin")
                        .param("loginBy", "Zhang.San@company.example").param("password", "ldap"))
                .andExpect(content().string("/")).andExpect(request().sessionAttribute("session_user_type", "2"))
                .andReturn().getRequest().getSession();
        // The mixed-case login name is expected to show as the lower-case part before the @, with
        // user type 0 even though the session holds "2".
        mvc.perform(get("/api/user").session(session)).andExpect(jsonPath("$.name").value("zhang.san"))
                .andExpect(jsonPath("$.type").value(0));
        mvc.perform(post("/api/user/ldapLogin").param("loginBy", "li.si").param("password", "ldap"))
                .andExpect(content().string("user.status.locked"));
    }

    @Test
    void changesStatusesAndTypes() throws Exception {
        // Both ids get status -2 in one call; user 5 is then read back through the BASE menu.
        call(post("/api/user/statuses").param("ids[]", "4", "5").param("status", "-2")).andExpect(content().string("true"));
        call(post("/api/user/type/5").param("type", "1")).andExpect(content().string("true"));
        call(get("/api/user/5/info").param("menu", "BASE"))
                .andExpect(jsonPath("$.base.status").value(-2)).andExpect(jsonPath("$.base.type").value(1));
        // Type 7 is refused as user.type.invalid while type 1 above is accepted.
        call(post("/api/user/type/5").param("type", "7")).andExpect(content().string("user.type.invalid"));
    }

    @Test
    void findsCopartnersByName() throws Exception {
        // limit caps the result: with 1, only the first matching copartner comes back.
        call(get("/api/user/find-fuzzy-copartner-info").param("fuzzyName", "partner").param("limit", "1"))
                .andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].name").value("east partner"));
    }

    @Test
    void showsTheMenusAskedForAndIgnoresUnknownOnes() throws Exception {
        // Menus are a comma-separated list; the unknown NOPE is expected to be skipped without
        // error, and base stays empty because it was not asked for.
        call(get("/api/user/6/info").param("menu", "OPERATOR,NOPE"))
                .andExpect(jsonPath("$.operator.roles[0]").value(1)).andExpect(jsonPath("$.base").isEmpty());
    }

    @Test
    void pagesUsersByType() throws Exception {
        // total counts both users of type 2 while size 1 keeps only the first, seller, in data.
        call(get("/api/user/paging").param("menu", "BASE").param("type", "2").param("size", "1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.data[0].base.name").value("seller"));
    }
}
