// Stand-in for the platform's paging model: a total count and one page of records.
package io.terminus.common.model;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Paging<T> implements Serializable {
    private Long total;
    private List<T> data;
}
