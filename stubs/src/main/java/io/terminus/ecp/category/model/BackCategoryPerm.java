// Stand-in for a user's back-category permissions (backCategoryId -> permission); stand-in record.
package io.terminus.ecp.category.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class BackCategoryPerm implements Serializable {
    private Long id;
    private Long userId;
    private Map<Long, Integer> perm;
}
