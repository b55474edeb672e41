/*
 * Bundles one member's product favourite record with the product name, shop name and listing flag
 * as a serializable Lombok data object. siteId is a primitive int, so it reads 0 (off shelf) until
 * set.
 */
package cn.com.cyroza.admin.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 会员收藏的商品: 收藏记录与商品名称、上下架、店铺名称
 */
@Data
public class ProductCollectionVo implements Serializable {
    private Long id;
    private Date createTime;
    private String operateId;
    private Long productId;
    private String productName;
    private Long shopId;
    private String shopName;
    /** 1 在架, 0 已下架 */
    private int siteId;
    private String sku;
    private Integer status;
    private Long userId;
}
