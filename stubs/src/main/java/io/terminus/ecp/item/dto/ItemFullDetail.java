// Stand-in for the item centre's full item detail (the item with its SKUs).
package io.terminus.ecp.item.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ItemFullDetail implements Serializable {
    private FullItem fullItem;
}
