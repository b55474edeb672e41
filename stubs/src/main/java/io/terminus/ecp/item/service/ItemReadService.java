// Stand-in for the item centre's read service.
package io.terminus.ecp.item.service;

import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;

public interface ItemReadService {
    Response<Brand> findBrandById(Long id);

    Response<Item> findItemById(Long id);
}
