// Stand-in for the catalog's item read service (only the members the callers use).
package io.terminus.ecp.item.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;

import java.util.Map;

public interface ItemReadService {
    /** Pages the items; criteria: name (part of the name), status. */
    Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> criteria);

    Response<Item> findItemByIdWithCache(long id);
}
