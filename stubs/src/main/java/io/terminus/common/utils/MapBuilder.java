// Stand-in for the platform's fluent map builder.
package io.terminus.common.utils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public static <K, V> MapBuilder<K, V> newHashMap() {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> map() {
        return map;
    }
}
