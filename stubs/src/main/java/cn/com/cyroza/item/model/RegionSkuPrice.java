// Stand-in for a regional price of a SKU.
package cn.com.cyroza.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RegionSkuPrice implements Serializable {
    private Long id;
    private Long skuId;
    private Long regionId;
    private Integer price;
}
