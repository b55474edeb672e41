// Stand-in for one value of a dictionary or custom SPU attribute, as the client sends it.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategoryAttributeValue implements Serializable {
    private Long id;
    private String value;
    private Integer isDisabled;
}
