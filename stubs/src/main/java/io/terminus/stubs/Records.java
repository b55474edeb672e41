// Stand-in infrastructure: the in-memory records behind every stand-in service. They start from
// the JSON file named by the property stubs.data (store name = model's simple class name -> array).
package io.terminus.stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class Records {
    private final ObjectMapper mapper;
    private final Map<String, List<Object>> data;
    private final Map<Class<?>, Store<?>> stores = new ConcurrentHashMap<>();

    public Records(@Value("${stubs.data:classpath:stub-data.json}") Resource file, ObjectMapper mapper) throws IOException {
        this.mapper = mapper;
        if (file.exists()) {
            try (InputStream in = file.getInputStream()) {
                data = mapper.readValue(in, new TypeReference<Map<String, List<Object>>>() {});
            }
        } else {
            data = new HashMap<>();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Store<T> of(Class<T> type) {
        return (Store<T>) stores.computeIfAbsent(type, t -> {
            List<T> rows = new ArrayList<>();
            for (Object row : data.getOrDefault(t.getSimpleName(), new ArrayList<>())) {
                rows.add(mapper.convertValue(row, type));
            }
            return new Store<>(rows);
        });
    }
}
