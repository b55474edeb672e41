// Stand-in infrastructure: the records of one model, found, paged, created, updated and deleted by
// their "id" property.
package io.terminus.stubs;

import io.terminus.common.model.Paging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class Store<T> {
    private final List<T> rows;
    private long lastId;

    Store(List<T> rows) {
        this.rows = rows;
        for (T row : rows) {
            Object id = id(row);
            if (id instanceof Number) {
                lastId = Math.max(lastId, ((Number) id).longValue());
            }
        }
    }

    private static Object id(Object row) {
        return new BeanWrapperImpl(row).getPropertyValue("id");
    }

    public synchronized List<T> list() {
        return new ArrayList<>(rows);
    }

    public synchronized List<T> find(Predicate<T> filter) {
        return rows.stream().filter(filter).collect(Collectors.toList());
    }

    public synchronized T findOne(Predicate<T> filter) {
        return rows.stream().filter(filter).findFirst().orElse(null);
    }

    public synchronized T get(Object id) {
        return id == null ? null : findOne(row -> Objects.equals(String.valueOf(id(row)), String.valueOf(id)));
    }

    /** Adds the record, giving it the next id when it has none; returns that id. */
    public synchronized Object create(T row) {
        BeanWrapper bean = new BeanWrapperImpl(row);
        if (bean.getPropertyValue("id") == null) {
            bean.setPropertyValue("id", ++lastId);
        }
        rows.add(row);
        return bean.getPropertyValue("id");
    }

    /** Copies the non-null properties of the given record onto the stored one with its id. */
    public synchronized boolean update(T changes) {
        T row = get(id(changes));
        if (row == null) {
            return false;
        }
        BeanWrapper from = new BeanWrapperImpl(changes);
        BeanWrapper to = new BeanWrapperImpl(row);
        for (java.beans.PropertyDescriptor property : from.getPropertyDescriptors()) {
            String name = property.getName();
            if (from.isReadableProperty(name) && to.isWritableProperty(name) && from.getPropertyValue(name) != null) {
                to.setPropertyValue(name, from.getPropertyValue(name));
            }
        }
        return true;
    }

    public synchronized boolean delete(Object id) {
        return rows.remove(get(id));
    }

    /** One page (numbered from 1) of the given records. */
    public static <T> Paging<T> page(List<T> all, Integer pageNo, Integer size) {
        int pageSize = size == null || size <= 0 ? 20 : size;
        int from = Math.max(0, ((pageNo == null || pageNo < 1 ? 1 : pageNo) - 1) * pageSize);
        List<T> data = from >= all.size() ? Collections.emptyList()
                : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
        return new Paging<>((long) all.size(), data);
    }
}
