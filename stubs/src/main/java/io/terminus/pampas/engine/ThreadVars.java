// Stand-in for the platform's per-request values: the domain asked for and the app key.
package io.terminus.pampas.engine;

public final class ThreadVars {
    private static final ThreadLocal<String> DOMAIN = new ThreadLocal<>();
    private static final ThreadLocal<String> APP_KEY = new ThreadLocal<>();

    private ThreadVars() {
    }

    public static String getDomain() {
        return DOMAIN.get();
    }

    public static String getAppKey() {
        return APP_KEY.get();
    }

    public static void set(String domain, String appKey) {
        DOMAIN.set(domain);
        APP_KEY.set(appKey);
    }

    public static void clear() {
        DOMAIN.remove();
        APP_KEY.remove();
    }
}
