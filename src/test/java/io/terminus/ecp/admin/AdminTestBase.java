package io.terminus.ecp.admin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The program as it starts, on the test data file, with the data file's admin logged in.
 */
@SpringBootTest(classes = AdminApplication.class, properties = "stubs.data=classpath:test-data.json")
@AutoConfigureMockMvc
public abstract class AdminTestBase {
    @Autowired
    protected MockMvc mvc;

    /** Performs the request in the session of the logged-in admin (user 1). */
    protected ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.sessionAttr("session_user_id", 1L).sessionAttr("session_user_type", "1"));
    }

    /** Performs the request with the given JSON body. */
    protected ResultActions call(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }
}
