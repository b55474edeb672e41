// Stand-in for the item centre's write service, with the product cache rebuild.
package io.terminus.ecp.item.service;

import io.terminus.ecp.item.dto.ItemTemplateDto;
import io.terminus.ecp.item.model.ProductVo;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface ItemWriteService {
    Response<Boolean> updateItemsStatus(Long userId, Integer status, List<Long> ids);

    Response<Long> createItemTemplate(ItemTemplateDto dto);

    Response<Boolean> updateItemTemplate(ItemTemplateDto dto);

    /** Starts the full rebuild of the product cache; "flag,done,total" where flag 1 = a rebuild is running. */
    Response<String> saveAllProductToRedis();

    /** Moves the SKU image prefix; "1" while a full rebuild is running, else "0". */
    Response<String> updateAllSkuImageToRedis(String oldURL, String newURL);

    Response<ProductVo> saveProductToRedis(Long id);

    /** Freezes the items of the given shops. */
    Response<Boolean> frozenItems(List<Long> shopIds);

    /** Takes the frozen items of the given shops off the shelf, so their sellers can put them on again. */
    Response<Boolean> unFrozenItems(List<Long> shopIds);
}
