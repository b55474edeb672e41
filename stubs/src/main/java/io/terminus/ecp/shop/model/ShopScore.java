// Stand-in for the shop centre's model: the score row of one shop.
package io.terminus.ecp.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopScore implements Serializable {
    private Long id;
    private Long shopId;
}
