// Stand-in for an attribute of the category attribute dictionary (or a brand sub-attribute hanging under a brand value).
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategoryAttribute implements Serializable {
    private Long id;
    private Long categoryId;
    private Long relateId;
    private Long attributeValuesId;
    private String name;
    private Integer isKey;
    private Integer isCommon;
    private Integer isDisabled;
    private Integer isDelete;
    private String createOperator;
    private String updateOperator;
}
