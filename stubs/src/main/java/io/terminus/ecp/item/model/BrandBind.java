// Stand-in for the binding of a brand to a back category (the brand sub_set row); stand-in record.
package io.terminus.ecp.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BrandBind implements Serializable {
    private Long id;
    private Long categoryId;
    private Long brandId;
    private Integer isDisabled;
    private Long attributeValuesId;
    private String updateOperator;
}
