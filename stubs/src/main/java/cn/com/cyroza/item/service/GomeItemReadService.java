// Stand-in for the item centre's item read service (remote in the original platform).
package cn.com.cyroza.item.service;

import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;

public interface GomeItemReadService {
    Response<Item> findItemById(Long id);

    /** The item with its SKUs. */
    Response<ItemFullDetail> findItemFullDetailById(long itemId);

    /** The item's price, the discount of a released time-limited discount running now, and the price less it. */
    Response<ItemPriceDto> getItemPrices(long itemId);
}
