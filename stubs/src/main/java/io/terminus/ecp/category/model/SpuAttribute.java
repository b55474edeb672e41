// Stand-in for one attribute value of an SPU (sku=true: a SKU attribute); stand-in record.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SpuAttribute implements Serializable {
    private Long id;
    private Long spuId;
    private Long attributeKeyId;
    private Long attributeValueId;
    private Boolean sku;
}
