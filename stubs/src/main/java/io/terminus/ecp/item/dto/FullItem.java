// Stand-in for the item centre's item with its SKUs and their prices.
package io.terminus.ecp.item.dto;

import io.terminus.ecp.item.model.Item;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FullItem implements Serializable {
    private Item item;
    private List<SkuWithLvPrice> skus;
}
