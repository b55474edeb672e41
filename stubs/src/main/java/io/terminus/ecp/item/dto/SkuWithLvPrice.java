// Stand-in for the item centre's SKU as shown with its price.
package io.terminus.ecp.item.dto;

import io.terminus.ecp.item.model.Sku;

import java.io.Serializable;

import lombok.Data;

@Data
public class SkuWithLvPrice implements Serializable {
    private Sku sku;
}
