// Stand-in helper of the xpop facades: their results and pages.
package cn.com.cyroza.shop.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;

final class Results {
    private Results() {
    }

    static <T> CommonResultEntity<T> ok(T result) {
        return new CommonResultEntity<>(0, "success", result);
    }

    static <T> CommonResultEntity<T> fail(String message) {
        return new CommonResultEntity<>(1, message, null);
    }

    static CommonResultEntity<PageBean> page(List<?> all, Integer pageNo, Integer size) {
        Paging<?> paging = Store.page(all, pageNo, size);
        PageBean page = new PageBean();
        page.setTotalCount(paging.getTotal().intValue());
        page.setRecordList(paging.getData());
        return ok(page);
    }

    /** Whether the value is absent or equal to the wanted one; a null wanted matches all. */
    static boolean matches(Object wanted, Object value) {
        return wanted == null || wanted.equals(value);
    }

    /** Whether the time lies in the days from start to end (either may be absent). */
    static boolean within(Date time, Date start, Date end) {
        return (start == null || time != null && !time.before(start))
                && (end == null || time != null && time.getTime() < end.getTime() + 86400000L);
    }

    /** Whether the text holds the wanted part; a blank wanted part matches all. */
    static boolean holds(String text, String part) {
        return part == null || part.isEmpty() || text != null && text.contains(part);
    }
}
