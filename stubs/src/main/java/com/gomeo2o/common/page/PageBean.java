// Stand-in for the remote services' page: the total count and one page of records.
package com.gomeo2o.common.page;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PageBean implements Serializable {
    private int totalCount;
    private List recordList;
}
