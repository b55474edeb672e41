// Stand-in for the platform's iterable helpers.
package io.terminus.ecp.common.util;

public final class Iters {
    private Iters() {
    }

    public static <T> T[] emptyToNull(T[] array) {
        return array == null || array.length == 0 ? null : array;
    }
}
