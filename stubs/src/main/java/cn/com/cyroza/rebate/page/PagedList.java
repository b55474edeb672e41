// Stand-in for the rebate centre's page of results.
package cn.com.cyroza.rebate.page;

import java.util.List;

public interface PagedList<T> extends Iterable<T> {
    List<T> getList();

    int getItemCount();

    int getPageSize();
}
