// Stand-in for the shop centre's dto: a shop with its co-partner info id and extra data.
package io.terminus.ecp.shop.dto;

import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopExtra;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopDto implements Serializable {
    private Shop shop;
    private Long copartner_info_id;
    private ShopExtra extra;
}
