/*
 * Checks the settings endpoints: the notes text, and the forced-upgrade list grouped into general,
 * ios and android entries, with one entry updated by id. It also checks the request logging
 * filter, whose output is captured from the console.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * OutputCaptureExtension lets a test take a CapturedOutput parameter that holds what was printed
 * while it ran.
 */
@ExtendWith(OutputCaptureExtension.class)
class AppSettingsTest extends AdminTestBase {

    @Test
    void showsTheAdminNotes() throws Exception {
        call(get("/api/initialization/getNotes")).andExpect(content().string("admin notes"));
    }

    @Test
    void listsAndUpdatesTheForcedUpgradeSettings() throws Exception {
        call(get("/api/forciblyUpdate/forciblyUpdateList"))
                .andExpect(jsonPath("$.general[1].value").value("please update"))
                .andExpect(jsonPath("$.ios[0].key").value("app.base.ios.version"))
                .andExpect(jsonPath("$.android[2].value").value("android fixes"));
        // Updating setting 5 to 2.0.0 must show as the first android entry, so id 5 is that entry
        // in the stub data.
        call(post("/api/forciblyUpdate/5/update"), "{\"value\":\"2.0.0\"}").andExpect(content().string("true"));
        call(get("/api/forciblyUpdate/forciblyUpdateList")).andExpect(jsonPath("$.android[0].value").value("2.0.0"));
    }

    @Test
    void logsEachRequest(CapturedOutput output) throws Exception {
        call(get("/api/initialization/getNotes").param("from", "test"));
        // The log line is JSON carrying the request URI, the session user id 1, and the query
        // parameters as arrays of values.
        assertThat(output).contains("\"requestURI\":\"/api/initialization/getNotes\"", "\"userid\":1", "\"from\":[\"test\"]");
    }
}
