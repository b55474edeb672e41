// Stand-in for the remote services' page request: page number (from 1) and page size.
package com.gomeo2o.common.page;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageParam implements Serializable {
    private Integer pageNum;
    private Integer numPerPage;
}
