// Stand-in for an attribute key with the values an SPU uses.
package io.terminus.ecp.category.dto;

import io.terminus.ecp.category.model.AttributeKey;
import io.terminus.ecp.category.model.AttributeValue;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AttributeKeyValues implements Serializable {
    private AttributeKey attributeKey;
    private List<AttributeValue> attributeValues;
}
