// Stand-in for the shop centre's write service (remote in the original platform).
package io.terminus.ecp.shop.service;

import io.terminus.ecp.shop.dto.ShopDto;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopBusiness;
import io.terminus.ecp.shop.model.ShopExtra;
import io.terminus.ecp.shop.model.ShopScore;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface ShopWriteService {
    Response<Long> createShop(Shop shop, Long copartnerInfoId, ShopExtra extra);

    Response<Boolean> updateShop(BaseUser user, ShopDto shopDto);

    Response<Long> createShopBusiness(BaseUser user, ShopBusiness business);

    Response<Boolean> updateShopBusiness(BaseUser user, ShopBusiness business);

    Response<Boolean> setShopStatus(Long id, Integer status);

    Response<Boolean> setShopStatuses(List<Long> ids, Integer status);

    Response<Long> createShopScore(ShopScore shopScore);
}
