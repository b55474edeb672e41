// Stand-in for the platform's shared splitters.
package io.terminus.common.utils;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.stream.Collectors;

public final class Splitters {
    public static final Splitter COMMA = Splitter.on(',').omitEmptyStrings().trimResults();

    private Splitters() {
    }

    public static List<Long> splitToLong(CharSequence text, Splitter splitter) {
        return splitter.splitToList(text).stream().map(Long::valueOf).collect(Collectors.toList());
    }
}
