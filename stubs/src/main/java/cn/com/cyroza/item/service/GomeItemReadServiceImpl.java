// Stand-in implementation of the item centre's item read service over the Item records, their Sku
// records and their ItemPriceDto (discount) records.
package cn.com.cyroza.item.service;

import io.terminus.ecp.item.dto.FullItem;
import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.dto.SkuWithLvPrice;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.Sku;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class GomeItemReadServiceImpl implements GomeItemReadService {
    private final Store<Item> items;
    private final Store<Sku> skus;
    private final Store<ItemPriceDto> prices;

    public GomeItemReadServiceImpl(Records records) {
        items = records.of(Item.class);
        skus = records.of(Sku.class);
        prices = records.of(ItemPriceDto.class);
    }

    @Override
    public Response<Item> findItemById(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
    }

    @Override
    public Response<ItemPriceDto> getItemPrices(long itemId) {
        ItemPriceDto price = prices.findOne(p -> Objects.equals(p.getItemId(), itemId));
        return price == null ? Response.fail("item.price.not.found") : Response.ok(price);
    }

    @Override
    public Response<ItemFullDetail> findItemFullDetailById(long itemId) {
        Item item = items.get(itemId);
        return item == null ? Response.fail("item.not.found") : Response.ok(new ItemFullDetail(new FullItem(item,
                skus.find(s -> Objects.equals(s.getItemId(), itemId)).stream().map(SkuWithLvPrice::new).collect(Collectors.toList()))));
    }
}
