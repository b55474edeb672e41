// Stand-in for the xpop record: one brand of a brand application.
package cn.com.cyroza.shop.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopBrandIncrementEntity implements Serializable {
    private Long id;
    private Long recordId;
    private Long brandId;
    private String brandName;
    private String qualificationImageUrl;
}
