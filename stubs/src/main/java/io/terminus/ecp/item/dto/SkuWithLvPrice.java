// Stand-in for the item centre's SKU with its level prices (here the SKU alone).
package io.terminus.ecp.item.dto;

import io.terminus.ecp.item.model.Sku;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SkuWithLvPrice implements Serializable {
    private Sku sku;
}
