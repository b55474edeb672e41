// Stand-in for the platform's bean mapper: copies the properties that two beans share by name.
package io.terminus.common.utils;

import org.springframework.beans.BeanUtils;

public final class BeanMapper {
    private BeanMapper() {
    }

    public static <T> T map(Object source, Class<T> type) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(type);
        copy(source, target);
        return target;
    }

    public static void copy(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
