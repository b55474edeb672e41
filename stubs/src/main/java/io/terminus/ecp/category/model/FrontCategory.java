// Stand-in for the category centre's front (shop window) category.
package io.terminus.ecp.category.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FrontCategory extends BaseCategory {
    private String logo;
}
