// Stand-in for the remote services' page: the total count and one page of records.
package com.gomeo2o.common.page;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Store;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PageBean implements Serializable {
    private int totalCount;
    private List recordList;

    /** The page of the given rows that the page request asks for. */
    public static PageBean page(List<?> rows, PageParam pageParam) {
        Paging<?> page = Store.page(rows, pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return bean;
    }
}
