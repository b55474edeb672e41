// Stand-in for the item centre's price of an item: the discount taken off its SKU prices, in cents.
package io.terminus.ecp.item.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ItemPriceDto implements Serializable {
    private Long id;
    private Long itemId;
    private Integer discount;
}
