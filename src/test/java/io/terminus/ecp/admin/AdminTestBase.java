package io.terminus.ecp.admin;

import java.util.concurrent.ScheduledFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The program as it starts, on the test data file, with the data file's admin logged in.
 */
@SpringBootTest(classes = AdminApplication.class, properties = "stubs.data=classpath:test-data.json")
@AutoConfigureMockMvc
@Import(AdminTestBase.NoSchedules.class)
public abstract class AdminTestBase {
    /**
     * One MockMvc shared by every request of a test, so state written by one call is visible to
     * the next.
     */
    @Autowired
    protected MockMvc mvc;

    /** Performs the request in the session of the logged-in admin (user 1). */
    protected ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // User 1 is the admin in the test data. The expected ids, owners and operator names
        // throughout depend on it.
        return callAs(1L, request);
    }

    /** Performs the request in the session of the given database user. */
    protected ResultActions callAs(long userId, MockHttpServletRequestBuilder request) throws Exception {
        // Logs in by setting the two session attributes directly, with no login request. A request
        // without them gets 401, as the anonymous-caller tests expect.
        return mvc.perform(request.sessionAttr("session_user_id", userId).sessionAttr("session_user_type", "1"));
    }

    /** Performs the request with the given JSON body. */
    protected ResultActions call(MockHttpServletRequestBuilder request, String json) throws Exception {
        // The JSON content type is needed for the body to bind to the controller's request object.
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** The crons don't fire while tests run (the tests call the job methods themselves). */
    @TestConfiguration
    static class NoSchedules {
        @Bean
        TaskScheduler taskScheduler() {
            // Only the trigger-based overload is replaced. Tasks scheduled at a fixed rate or
            // delay would still run.
            return new ConcurrentTaskScheduler() {
                @Override
                public ScheduledFuture<?> schedule(Runnable task, Trigger trigger) {
                    // Returning null instead of a future means cron-triggered jobs never start
                    // during tests.
                    return null;
                }
            };
        }
    }
}
