// Stand-in for the item system's regional SKU price write service.
package cn.com.cyroza.item.service;

import cn.com.cyroza.item.model.RegionSkuPrice;
import io.terminus.pampas.common.Response;

public interface RegionSkuWriteService {
    Response<Long> createRegionSku(RegionSkuPrice price);

    Response<Boolean> updateRegionSku(RegionSkuPrice price);

    Response<Boolean> deleteRegionSku(Long id);
}
