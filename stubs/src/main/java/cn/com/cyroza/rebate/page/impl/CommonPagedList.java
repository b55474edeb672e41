// Stand-in for the rebate centre's page of results: one page (numbered from 1) of all the matches.
package cn.com.cyroza.rebate.page.impl;

import cn.com.cyroza.rebate.page.PagedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.Data;

@Data
public class CommonPagedList<T> implements PagedList<T> {
    private List<T> list;
    private int itemCount;
    private int pageSize;
    private int currentPage;

    /** The page of the given size (all when none is given; none when it is 0). */
    public static <T> CommonPagedList<T> of(List<T> all, Integer currentPage, Integer pageSize) {
        CommonPagedList<T> page = new CommonPagedList<>();
        int size = pageSize == null ? all.size() : Math.max(0, pageSize);
        int no = currentPage == null || currentPage < 1 ? 1 : currentPage;
        int from = (no - 1) * size;
        page.setList(from >= all.size() ? Collections.emptyList() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.setItemCount(all.size());
        page.setPageSize(size);
        page.setCurrentPage(no);
        return page;
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }
}
