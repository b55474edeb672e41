// Stand-in for the log of an attribute-value merge and whether its SPU sync went through.
package io.terminus.ecp.category.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttrMergeLog implements Serializable {
    private Long id;
    private Long backcategoryId;
    private String attributeIds;
    private String attributeValueIds;
    private Long newAttributeValueId;
    private Integer type;
    private Integer synIsSuccess;
    private Long createOperatorId;
    private Long updateOperatorId;
}
