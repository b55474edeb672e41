// Stand-in for a dictionary attribute with its values.
package io.terminus.ecp.category.dto;

import io.terminus.ecp.category.model.AttributeValues;
import io.terminus.ecp.category.model.CategoryAttribute;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CategoryAttributeDto implements Serializable {
    private CategoryAttribute categoryAttribute;
    private List<AttributeValues> attributeValues;
}
