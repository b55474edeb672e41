// Stand-in for the xpop record: the mapping of a seller code to the seller (user) and the shop.
package cn.com.cyroza.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopMappingEntity implements Serializable {
    private Long id;
    private String sellerCode;
    private Long userId;
    private Long shopId;
}
