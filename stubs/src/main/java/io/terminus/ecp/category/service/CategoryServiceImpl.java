// Stand-in implementation of the category centre's read service over the BackCategory records.
package io.terminus.ecp.category.service;

import io.terminus.ecp.category.model.BackCategory;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CategoryServiceImpl implements CategoryReadService {
    private final Store<BackCategory> backCategories;

    public CategoryServiceImpl(Records records) {
        backCategories = records.of(BackCategory.class);
    }

    @Override
    public Response<BackCategory> findBackCategoryById(Long id, Boolean cache) {
        BackCategory category = backCategories.get(id);
        return category == null ? Response.fail("category.not.found") : Response.ok(category);
    }

    @Override
    public Response<List<BackCategory>> findTreeByBackCategoryIdNoCache(Long id) {
        LinkedList<BackCategory> path = new LinkedList<>();
        for (BackCategory c = backCategories.get(id); c != null; c = c.getPid() == null || c.getPid() == 0 ? null : backCategories.get(c.getPid())) {
            path.addFirst(c);
        }
        return path.isEmpty() ? Response.fail("category.not.found") : Response.ok(path);
    }
}
