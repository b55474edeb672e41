// Stand-in for the item centre's read service.
package io.terminus.ecp.item.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.ItemTemplate;
import io.terminus.ecp.item.model.Sku;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface ItemReadService {
    Response<Brand> findBrandById(Long id);

    Response<Brand> findBrandBySpuId(Long spuId);

    Response<List<Brand>> findBrandPerm(Long userId);

    Response<Item> findItemById(Long id);

    Response<Item> findItemByIdWithCache(long id);

    /** Criteria: id, shopId, name (part), status, updatedFrom, updatedTo (yyyy-MM-dd[ HH:mm:ss]). */
    Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> criteria);

    Response<List<Item>> findOnShelfItemsBySpuId(Long spuId);

    Response<List<Sku>> findSkusByItemId(Long itemId);

    Response<ItemTemplate> findItemTemplateBySpuId(Long spuId);

    /** How many items were put on the shelf in [startAt, endAt) (yyyy-MM-dd HH:mm:ss). */
    Response<Integer> dailyOnShelfItem(String startAt, String endAt);

    /** How many brands were created in [startAt, endAt) (yyyy-MM-dd HH:mm:ss). */
    Response<Integer> dailyBrandIncrement(String startAt, String endAt);

    /** How many items were created in [startAt, endAt) (yyyy-MM-dd HH:mm:ss). */
    Response<Integer> dailyItemIncrement(String startAt, String endAt);
}
