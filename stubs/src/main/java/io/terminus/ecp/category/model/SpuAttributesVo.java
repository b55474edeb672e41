// Stand-in for an SPU with its attributes, as the new SPU editor sends it.
package io.terminus.ecp.category.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SpuAttributesVo implements Serializable {
    private Long id;
    private Long categoryId;
    private Long brandId;
    private String name;
    private Integer status;
    private String createOperator;
    private String updateOperator;
    private List<SpuAttribute> attributes;
}
