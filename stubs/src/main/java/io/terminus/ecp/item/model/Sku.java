// Stand-in for the item centre's SKU of an item.
package io.terminus.ecp.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Sku implements Serializable {
    private Long id;
    private Long itemId;
    private Integer price;
    private Integer stockQuantity;
    private String image;
    private String attributeName1;
    private String attributeName2;
}
