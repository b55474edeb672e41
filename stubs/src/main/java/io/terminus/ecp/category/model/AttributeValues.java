// Stand-in for a stored value of a dictionary attribute or brand sub-attribute.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttributeValues implements Serializable {
    private Long id;
    private Long attributeId;
    private String value;
    private Integer isDisabled;
    private Integer isDelete;
    private String createOperator;
    private String updateOperator;
}
