// Stand-in for a classic attribute value under an attribute key of a back category.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttributeValue implements Serializable {
    private Long id;
    private Long categoryId;
    private Long attributeKeyId;
    private String value;
}
