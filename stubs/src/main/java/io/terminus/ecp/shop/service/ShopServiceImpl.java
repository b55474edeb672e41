// Stand-in implementation of the shop centre's read and write services over the Shop,
// ShopBusiness, ShopExtra and ShopScore records.
package io.terminus.ecp.shop.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.shop.dto.ShopDto;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopBusiness;
import io.terminus.ecp.shop.model.ShopExtra;
import io.terminus.ecp.shop.model.ShopScore;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class ShopServiceImpl implements ShopReadService, ShopWriteService {
    private final Store<Shop> shops;
    private final Store<ShopBusiness> businesses;
    private final Store<ShopExtra> extras;
    private final Store<ShopScore> scores;

    public ShopServiceImpl(Records records) {
        shops = records.of(Shop.class);
        businesses = records.of(ShopBusiness.class);
        extras = records.of(ShopExtra.class);
        scores = records.of(ShopScore.class);
    }

    @Override
    public Response<Shop> findById(Long id) {
        Shop shop = shops.get(id);
        return shop == null ? Response.fail("shop.not.found") : Response.ok(shop);
    }

    @Override
    public Response<List<Shop>> findByShopIds(List<Long> ids) {
        return Response.ok(ids.stream().map(shops::get).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    @Override
    public Response<ShopBusiness> findShopBusinessById(Long id) {
        ShopBusiness business = businesses.get(id);
        return business == null ? Response.fail("shop.business.not.found") : Response.ok(business);
    }

    @Override
    public Response<ShopExtra> findExtraByShopId(Long shopId) {
        ShopExtra extra = extras.findOne(e -> Objects.equals(e.getShopId(), shopId));
        return extra == null ? Response.fail("shop.extra.not.found") : Response.ok(extra);
    }

    @Override
    public Response<List<ShopBusiness>> listShopBusinesses() {
        return Response.ok(businesses.list());
    }

    @Override
    public Response<List<Long>> findUserIdsByIds(List<Long> ids) {
        return Response.ok(shops.find(s -> ids.contains(s.getId())).stream().map(Shop::getUserId)
                .distinct().collect(Collectors.toList()));
    }

    @Override
    public Response<Paging<Shop>> pagingShop(Integer pageNo, Integer pageSize, Map<String, Object> criteria) {
        List<Shop> found = shops.find(s -> criteria.entrySet().stream().allMatch(c -> {
            Object value = new BeanWrapperImpl(s).getPropertyValue(c.getKey());
            return "name".equals(c.getKey()) ? value != null && value.toString().contains(c.getValue().toString())
                    : Objects.equals(String.valueOf(value), String.valueOf(c.getValue()));
        }));
        found.sort(Comparator.comparing(Shop::getId));
        return Response.ok(Store.page(found, pageNo, pageSize));
    }

    @Override
    public Response<Long> createShop(Shop shop, Long copartnerInfoId, ShopExtra extra) {
        if (shop.getName() == null || shop.getName().isEmpty()) {
            return Response.fail("shop.name.empty");
        }
        if (shops.findOne(s -> Objects.equals(s.getUserId(), shop.getUserId())) != null) {
            return Response.fail("shop.already.exists");
        }
        shop.setCreatedAt(new Date());
        Long id = (Long) shops.create(shop);
        if (extra != null) {
            extra.setShopId(id);
            extras.create(extra);
        }
        return Response.ok(id);
    }

    @Override
    public Response<Boolean> updateShop(BaseUser user, ShopDto shopDto) {
        if (!shops.update(shopDto.getShop())) {
            return Response.fail("shop.not.found");
        }
        ShopExtra extra = shopDto.getExtra();
        if (extra != null) {
            ShopExtra stored = extras.findOne(e -> Objects.equals(e.getShopId(), shopDto.getShop().getId()));
            extra.setShopId(shopDto.getShop().getId());
            if (stored == null) {
                extras.create(extra);
            } else {
                extra.setId(stored.getId());
                extras.update(extra);
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Long> createShopBusiness(BaseUser user, ShopBusiness business) {
        if (business.getName() == null || business.getName().isEmpty()) {
            return Response.fail("shop.business.name.empty");
        }
        return Response.ok((Long) businesses.create(business));
    }

    @Override
    public Response<Boolean> updateShopBusiness(BaseUser user, ShopBusiness business) {
        return businesses.update(business) ? Response.ok(true) : Response.fail("shop.business.not.found");
    }

    @Override
    public Response<Boolean> setShopStatus(Long id, Integer status) {
        return setShopStatuses(List.of(id), status);
    }

    @Override
    public Response<Boolean> setShopStatuses(List<Long> ids, Integer status) {
        if (status == null) {
            return Response.fail("shop.status.invalid");
        }
        if (ids.stream().anyMatch(id -> shops.get(id) == null)) {
            return Response.fail("shop.not.found");
        }
        ids.forEach(id -> shops.get(id).setStatus(status));
        return Response.ok(true);
    }

    @Override
    public Response<Long> createShopScore(ShopScore shopScore) {
        if (scores.findOne(s -> Objects.equals(s.getShopId(), shopScore.getShopId())) != null) {
            return Response.fail("shop.score.exists");
        }
        return Response.ok((Long) scores.create(shopScore));
    }

    @Override
    public Response<Shop> findByUserId(Long userId) {
        Shop shop = shops.findOne(s -> Objects.equals(s.getUserId(), userId));
        return shop == null ? Response.fail("shop.not.found") : Response.ok(shop);
    }

    @Override
    public Response<Paging<Shop>> findBy(List<Integer> statuses, int pageNo, int size) {
        List<Shop> found = shops.find(s -> statuses.contains(s.getStatus()));
        found.sort(Comparator.comparing(Shop::getId));
        return Response.ok(Store.page(found, pageNo, size));
    }

    @Override
    public Response<Integer> dailyShopIncrement(String startAt, String endAt) {
        Date from = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(startAt).toDate();
        Date to = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(endAt).toDate();
        return Response.ok(shops.find(s -> s.getCreatedAt() != null && !s.getCreatedAt().before(from) && s.getCreatedAt().before(to)).size());
    }
}
