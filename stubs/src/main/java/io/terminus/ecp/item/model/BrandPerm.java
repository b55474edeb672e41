// Stand-in for a user's brand permission string; stand-in record.
package io.terminus.ecp.item.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BrandPerm implements Serializable {
    private Long id;
    private Long userId;
    private String perm;
}
