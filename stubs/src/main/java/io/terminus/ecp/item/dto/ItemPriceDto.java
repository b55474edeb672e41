// Stand-in for the item centre's prices of an item (in cents): original price, discount and sale price.
package io.terminus.ecp.item.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ItemPriceDto implements Serializable {
    private Integer price;
    private int discount;
    private Integer salePrice;
}
