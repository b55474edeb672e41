// Stand-in for the group-buy centre's page of records.
package com.gomeplus.groupbuy.page;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PagedList<T> implements Serializable {
    private List<T> list;
    /** Records on all pages. */
    private long itemCount;
}
