// Stand-in for the item centre's read service.
package io.terminus.ecp.item.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;

import java.util.Map;

public interface ItemReadService {
    Response<Brand> findBrandById(Long id);

    /** Criteria: id, shopId, name (part), status. */
    Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> criteria);
}
