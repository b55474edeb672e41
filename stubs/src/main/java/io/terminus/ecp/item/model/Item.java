// Stand-in for the item centre's item (goods of a shop).
package io.terminus.ecp.item.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Item implements Serializable {
    private Long id;
    private Long spuId;
    private Long shopId;
    /** The seller (shop owner). */
    private Long userId;
    private String shopName;
    private String name;
    private Integer price;
    private Integer saleQuantity;
    private Integer stockQuantity;
    private Integer status;
    private Date onShelfAt;
    private Date offShelfAt;
    private Date createdAt;
    private Date updatedAt;
}
