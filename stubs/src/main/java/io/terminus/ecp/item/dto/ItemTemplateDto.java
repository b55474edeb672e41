// Stand-in for the item template as the client sends it.
package io.terminus.ecp.item.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ItemTemplateDto implements Serializable {
    private Long id;
    private Long spuId;
    private String name;
    private Integer price;
}
