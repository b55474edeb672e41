// Stand-in for the category centre's common category fields.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseCategory implements Serializable {
    private Long id;
    private Long pid;
    private String name;
    private Integer level;
    private Integer status;
}
