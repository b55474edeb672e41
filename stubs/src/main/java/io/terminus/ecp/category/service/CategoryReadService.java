// Stand-in for the category centre's read service: back categories and their paths.
package io.terminus.ecp.category.service;

import io.terminus.ecp.category.model.BackCategory;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface CategoryReadService {
    Response<BackCategory> findBackCategoryById(Long id, Boolean cache);

    /** The path from the top-level category down to the given one. */
    Response<List<BackCategory>> findTreeByBackCategoryIdNoCache(Long id);
}
