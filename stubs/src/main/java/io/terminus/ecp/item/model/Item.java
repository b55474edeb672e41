// Stand-in for the catalog's item (only the properties the callers use; status 1 is on shelf).
package io.terminus.ecp.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Item implements Serializable {
    private Long id;
    private Long shopId;
    private String name;
    private Integer price;
    private Integer status;
}
