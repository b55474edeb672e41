// Stand-in implementation of the item centre's read and write services over the Item and Brand
// records (item status 1 on the shelf, 0 off, -2 frozen), and their pages.
package io.terminus.ecp.item.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ItemServiceImpl implements ItemReadService, ItemWriteService {
    private static final int FROZEN = -2;

    private final Store<Item> items;
    private final Store<Brand> brands;

    public ItemServiceImpl(Records records) {
        items = records.of(Item.class);
        brands = records.of(Brand.class);
    }

    @Override
    public Response<Brand> findBrandById(Long id) {
        Brand brand = brands.get(id);
        return brand == null ? Response.fail("brand.not.found") : Response.ok(brand);
    }

    @Override
    public Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> c) {
        List<Item> found = items.find(i -> matches(c.get("id"), i.getId()) && matches(c.get("shopId"), i.getShopId())
                && matches(c.get("status"), i.getStatus())
                && (c.get("name") == null || i.getName() != null && i.getName().contains(String.valueOf(c.get("name")))));
        found.sort(Comparator.comparing(Item::getId));
        return Response.ok(Store.page(found, pageNo, pageSize));
    }

    private static boolean matches(Object wanted, Object value) {
        return wanted == null || String.valueOf(wanted).equals(String.valueOf(value));
    }

    @Override
    public Response<Boolean> frozenItems(List<Long> shopIds) {
        items.find(i -> shopIds.contains(i.getShopId())).forEach(i -> i.setStatus(FROZEN));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> unFrozenItems(List<Long> shopIds) {
        items.find(i -> shopIds.contains(i.getShopId()) && Objects.equals(i.getStatus(), FROZEN)).forEach(i -> i.setStatus(0));
        return Response.ok(true);
    }
}
