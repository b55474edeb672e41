// Stand-in for the shop centre's read service (remote in the original platform).
package io.terminus.ecp.shop.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopBusiness;
import io.terminus.ecp.shop.model.ShopExtra;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface ShopReadService {
    Response<Shop> findById(Long id);

    /** The shops with the given ids, in the order of the ids (unknown ids left out). */
    Response<List<Shop>> findByShopIds(List<Long> ids);

    Response<ShopBusiness> findShopBusinessById(Long id);

    Response<ShopExtra> findExtraByShopId(Long shopId);

    Response<List<ShopBusiness>> listShopBusinesses();

    Response<List<Long>> findUserIdsByIds(List<Long> ids);

    /** Shops whose properties equal the given criteria ("name" matches a part of the name). */
    Response<Paging<Shop>> pagingShop(Integer pageNo, Integer pageSize, Map<String, Object> criteria);

    Response<Shop> findByUserId(Long userId);

    /** A page of the shops in one of the statuses. */
    Response<Paging<Shop>> findBy(List<Integer> statuses, int pageNo, int size);

    /** How many shops were created in [startAt, endAt) (yyyy-MM-dd HH:mm:ss). */
    Response<Integer> dailyShopIncrement(String startAt, String endAt);
}
