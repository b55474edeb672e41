// Stand-in implementation of the item centre's read and write services over the Item and Brand
// records (item status 1 on the shelf, 0 off, -2 frozen).
package io.terminus.ecp.item.service;

import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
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
    public Response<Item> findItemById(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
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
