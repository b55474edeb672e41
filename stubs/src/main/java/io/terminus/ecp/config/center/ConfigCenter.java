// Stand-in for the config centre: the key/value settings, as loaded from the Config records at
// start and on each reload.
package io.terminus.ecp.config.center;

import io.terminus.ecp.config.model.Config;
import io.terminus.stubs.Records;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Component;

@Component
public class ConfigCenter {
    private final Records records;
    private volatile Map<String, String> values;

    public ConfigCenter(Records records) {
        this.records = records;
        reload();
    }

    public void reload() {
        Map<String, String> loaded = new TreeMap<>();
        records.of(Config.class).list().forEach(c -> loaded.put(c.getKey(), c.getValue()));
        values = loaded;
    }

    public String get(String key) {
        return values.get(key);
    }

    public Map<String, String> getAll() {
        return values;
    }
}
