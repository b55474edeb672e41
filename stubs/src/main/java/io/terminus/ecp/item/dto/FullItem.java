// Stand-in for the item centre's item with its SKUs.
package io.terminus.ecp.item.dto;

import io.terminus.ecp.item.model.Item;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FullItem implements Serializable {
    private Item item;
    private List<SkuWithLvPrice> skus;
}
