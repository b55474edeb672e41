// Stand-in for a brand bound to a back category, with its binding.
package io.terminus.ecp.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BrandExtendVo implements Serializable {
    private Long brandBindId;
    private Long brandId;
    private String name;
    private String logo;
    private Long categoryId;
    private Integer isDisabled;
    private Long attributeValuesId;
}
