// Stand-in for the shop centre's model: a shop business type (shop category).
package io.terminus.ecp.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopBusiness implements Serializable {
    private Long id;
    private String name;
}
