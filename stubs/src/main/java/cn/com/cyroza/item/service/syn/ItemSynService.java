// Stand-in for the item system's sync of products to categories.
package cn.com.cyroza.item.service.syn;

import io.terminus.pampas.common.Response;

public interface ItemSynService {
    /** json: [{categoryId, productId}, ...] */
    Response<Boolean> createOrUpdateItemBatch(String json);
}
