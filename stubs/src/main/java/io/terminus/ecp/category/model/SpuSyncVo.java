// Stand-in for the description of an SPU attribute re-pointing.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SpuSyncVo implements Serializable {
    private Long backCategoryId;
    private Long attributeId;
    private Long[] oldId;
    private Long newId;
    private String type;
}
