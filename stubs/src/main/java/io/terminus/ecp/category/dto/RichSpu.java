// Stand-in for an SPU with its attribute values.
package io.terminus.ecp.category.dto;

import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.category.model.SpuAttribute;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RichSpu implements Serializable {
    private Spu spu;
    private List<SpuAttribute> attributes;
}
