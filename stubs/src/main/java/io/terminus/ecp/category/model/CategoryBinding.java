// Stand-in for a binding of a front category to a back category.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategoryBinding implements Serializable {
    private Long id;
    private Long frontCategoryId;
    private Long backCategoryId;
}
