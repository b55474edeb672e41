// Stand-in for the item centre's full detail of an item.
package io.terminus.ecp.item.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ItemFullDetail implements Serializable {
    private FullItem fullItem;
}
