// Stand-in for the item centre's brand.
package io.terminus.ecp.item.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Brand implements Serializable {
    private Long id;
    private String name;
    private String logo;
    private Date createdAt;
}
