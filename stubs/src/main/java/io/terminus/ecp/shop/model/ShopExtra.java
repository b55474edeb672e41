// Stand-in for the shop centre's model: the extra data of one shop.
package io.terminus.ecp.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopExtra implements Serializable {
    private Long id;
    private Long shopId;
    private String description;
}
