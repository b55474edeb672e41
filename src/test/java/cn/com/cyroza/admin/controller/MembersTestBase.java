/*
 * Gives the member tests request shorthands that take alternating parameter names and values and
 * send them through AdminTestBase.call, plus j matchers that compare a JSON path with a value or a
 * Hamcrest matcher.
 */
package cn.com.cyroza.admin.controller;

import io.terminus.ecp.admin.AdminTestBase;

import org.hamcrest.Matcher;

import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;

/** Short forms for the members tests: requests with name/value parameter pairs, JSON values. */
abstract class MembersTestBase extends AdminTestBase {
    ResultActions doGet(String url, String... params) throws Exception {
        return call(with(MockMvcRequestBuilders.get(url), params));
    }

    ResultActions doPost(String url, String... params) throws Exception {
        return call(with(MockMvcRequestBuilders.post(url), params));
    }

    private static MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
        // Steps two at a time, pairing each name with the value after it; an odd count makes
        // params[i + 1] run past the end and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    static ResultMatcher j(String path, Object value) {
        return MockMvcResultMatchers.jsonPath(path).value(value);
    }

    /**
     * Java picks this form over the Object one whenever a Matcher is passed, so the matcher is
     * applied instead of being compared for equality.
     */
    static <T> ResultMatcher j(String path, Matcher<? super T> matcher) {
        return MockMvcResultMatchers.jsonPath(path).value(matcher);
    }
}
