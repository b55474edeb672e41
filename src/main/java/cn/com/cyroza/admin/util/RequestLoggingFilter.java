/*
 * Writes one JSON log line per request, holding the session user id, remote host, URI, method,
 * query string and every parameter, and then passes the same request on down the chain. One rule
 * for secret names serves both masks: SECRET_PAIR rewrites name=value pairs in the raw query
 * string, and SECRET_NAME is matched against whole parameter names.
 */
package cn.com.cyroza.admin.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestLoggingFilter implements Filter{

    private static final Logger log = LoggerFactory.getLogger(RequestLoggingFilter.class);

    /** Names of secret parameters (passwords, card numbers), whose values are masked in the log. */
    private static final String SECRET_NAME = "[^&=]*(?i:pass|pwd|cardno|cvv)[^&=]*";
    /**
     * Group 1 keeps the full parameter name so the replacement can write it back, and the value
     * runs up to the next '&'. For example, "user=a&password=x&Pwd2=y" is logged as
     * "user=a&password=***&Pwd2=***".
     */
    private static final Pattern SECRET_PAIR = Pattern.compile("(" + SECRET_NAME + ")=[^&]*");

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // This must run before any parameter is read, because the container fixes the body
        // encoding on the first read.
        request.setCharacterEncoding("UTF8");
        // A session is created if none exists, so every request passing here has one afterwards.
        // The userid is null when the attribute is absent.
        HttpSession session = request.getSession(true);
        Object userId = session.getAttribute("session_user_id");

        Map<String, Object> logMap = new HashMap<>();
        logMap.put("userid", userId);
        logMap.put("remoteHost", request.getRemoteHost());
        logMap.put("requestURI", request.getRequestURI());
        logMap.put("method", request.getMethod());
        logMap.put("queryString", request.getQueryString() == null ? null : SECRET_PAIR.matcher(request.getQueryString()).replaceAll("$1=***"));
        // Every request parameter goes into the log line, including any values sent in the body;
        // the values of secret parameters are masked.
        Map<String, String[]> parameterMap = new LinkedHashMap<>(request.getParameterMap());
        // The container's parameter map is read-only, hence the copy. matches() needs the whole
        // name to fit SECRET_NAME, so "newPwd" is masked and "username" is not.
        parameterMap.replaceAll((name, values) -> name.matches(SECRET_NAME) ? new String[]{"***"} : values);
        logMap.put("parameters", parameterMap);
        JSONObject jsonObject = new JSONObject(logMap);

        log.info("request logging info, {}", jsonObject.toJSONString());
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }
}
