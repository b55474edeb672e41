// Stand-in for the item sync's product-to-category binding.
package cn.com.cyroza.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Product implements Serializable {
    private Long id;
    private String categoryId;
    private String productId;
}
