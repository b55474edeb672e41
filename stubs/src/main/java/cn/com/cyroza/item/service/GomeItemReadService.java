// Stand-in for the item centre's item read service (remote in the original platform).
package cn.com.cyroza.item.service;

import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;

public interface GomeItemReadService {
    Response<Item> findItemById(Long id);

    Response<ItemPriceDto> getItemPrices(long itemId);

    Response<ItemFullDetail> findItemFullDetailById(long itemId);
}
