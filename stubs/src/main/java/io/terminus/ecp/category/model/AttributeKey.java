// Stand-in for a classic attribute key of a back category.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttributeKey implements Serializable {
    private Long id;
    private Long categoryId;
    private String name;
}
