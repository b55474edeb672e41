// Stand-in for a custom attribute of one SPU with its values.
package io.terminus.ecp.category.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SpuAttributes implements Serializable {
    private Long id;
    private Long spuId;
    private String name;
    private Integer isDisabled;
    private String createOperator;
    private String updateOperator;
    private List<CategoryAttributeValue> values;
}
