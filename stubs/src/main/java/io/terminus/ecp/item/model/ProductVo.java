// Stand-in for a product (item with its SKUs) as cached for the front end.
package io.terminus.ecp.item.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ProductVo implements Serializable {
    private Long id;
    private Item item;
    private List<Sku> skus;
    private Date cachedAt;
}
