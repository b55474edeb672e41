// Stand-in for the platform's base-62 encoding of user ids.
package io.terminus.ecp.common.util.user;

public final class Base62 {
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private Base62() {
    }

    public static String encoding(long value) {
        StringBuilder text = new StringBuilder();
        do {
            text.append(DIGITS.charAt((int) (value % 62)));
            value /= 62;
        } while (value > 0);
        return text.reverse().toString();
    }
}
