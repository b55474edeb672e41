// Stand-in for the default item template of an SPU.
package io.terminus.ecp.item.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ItemTemplate implements Serializable {
    private Long id;
    private Long spuId;
    private String name;
    private Integer price;
    private Date updatedAt;
}
