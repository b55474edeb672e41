// Stand-in for the platform's current-user holder; the login interceptor fills it per request.
package io.terminus.pampas.common;

public final class UserUtil {
    private static final ThreadLocal<BaseUser> CURRENT = new ThreadLocal<>();

    private UserUtil() {
    }

    public static BaseUser getCurrentUser() {
        return CURRENT.get();
    }

    public static Long getUserId() {
        BaseUser user = CURRENT.get();
        return user == null ? null : user.getId();
    }

    public static void putCurrentUser(BaseUser user) {
        CURRENT.set(user);
    }

    public static void clearCurrentUser() {
        CURRENT.remove();
    }
}
