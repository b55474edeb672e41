// Stand-in for the platform's argument checks.
package io.terminus.common.utils;

import java.util.Objects;

public final class Arguments {
    private Arguments() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean notNull(Object o) {
        return o != null;
    }

    public static boolean equalWith(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
