/*
 * Exercises the Android version endpoints against the content stub data: listing the highest
 * version of an app type, adding a version once under the current user, and downloading a package
 * from the FTP host started by LocalHosts. Requests go through the inherited call helper. The add
 * test checks its own rows with a listing, so its steps must run in the order written.
 */
package cn.com.cyroza.admin.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.cyroza.admin.LocalHosts;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.config.center.ConfigCenter;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/content.json")
class AndroidVersionTest extends AdminTestBase {
    @Autowired
    private AndroidVersionController controller;
    @Autowired
    private ConfigCenter configCenter;

    @Test
    void showsTheHighestVersionOfAnAppType() throws Exception {
        // For app type 1, the first result is expected to be the highest version, 1.10.0.
        call(get("/api/androidVersion/getAndroidVersionDetail").param("appTypeA", "1")).andExpect(jsonPath("$.result[0].version").value("1.10.0"));
    }

    @Test
    void addsAVersionUnderTheCurrentUsersNameOnce() throws Exception {
        // isSave 0 marks a saved version, and the listing then shows admin, the current user, as
        // its operator.
        call(post("/api/androidVersion/addAppVersion").param("version", "3.0.1").param("appType", "3").param("description", "修复"))
                .andExpect(jsonPath("$.result.isSave").value(0));
        call(get("/api/androidVersion/getAndroidVersionDetail").param("appTypeA", "3"))
                .andExpect(jsonPath("$.result[0].operator").value("admin")).andExpect(jsonPath("$.result[0].description").value("修复"));
        // Saving the same version for the same type again gives isSave 2 instead of a second row.
        call(post("/api/androidVersion/addAppVersion").param("version", "3.0.1").param("appType", "3").param("description", "again"))
                .andExpect(jsonPath("$.result.isSave").value(2));
        // The version v3 is refused with isSave 1.
        call(post("/api/androidVersion/addAppVersion").param("version", "v3").param("appType", "3").param("description", "x"))
                .andExpect(jsonPath("$.result.isSave").value(1));
    }

    @Test
    void downloadsAPackageWholeFromTheFtpServerOfTheSettings() throws Exception {
        // Starts the loopback hosts once per JVM and returns their shared folder; the FTP root is
        // its ftp subfolder.
        Path dir = LocalHosts.startForTests();
        // The bytes include CR, LF, zero and 0xff, so a text-mode transfer or a line-ending
        // conversion would change them and fail the comparison.
        byte[] apk = {'P', 'K', 3, 4, '\r', '\n', '\n', 0, (byte) 0xff};
        Files.write(dir.resolve("ftp/app-1.0.apk"), apk);
        controller.setConfigCenter(configCenter); // the settings of this test context, whichever context came last
        assertArrayEquals(apk, AndroidVersionController.downFile("app-1.0.apk").readAllBytes());
        // A file absent from the FTP folder yields null rather than an exception.
        assertNull(AndroidVersionController.downFile("none.apk"));
    }
}
