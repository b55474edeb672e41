// Stand-in implementation of the item centre's item read service over the Item and Sku records; the
// discount comes from the TimeDownItem rules of released TimeDownActivity records running now.
package cn.com.cyroza.item.service;

import cn.com.cyroza.marketing.model.TimeDownActivity;
import cn.com.cyroza.marketing.model.TimeDownItem;

import io.terminus.ecp.item.dto.FullItem;
import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.dto.SkuWithLvPrice;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.Sku;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class GomeItemReadServiceImpl implements GomeItemReadService {
    private final Store<Item> items;
    private final Store<Sku> skus;
    private final Store<TimeDownActivity> timeDowns;
    private final Store<TimeDownItem> timeDownItems;

    public GomeItemReadServiceImpl(Records records) {
        items = records.of(Item.class);
        skus = records.of(Sku.class);
        timeDowns = records.of(TimeDownActivity.class);
        timeDownItems = records.of(TimeDownItem.class);
    }

    @Override
    public Response<Item> findItemById(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
    }

    @Override
    public Response<ItemFullDetail> findItemFullDetailById(long itemId) {
        Item item = items.get(itemId);
        if (item == null) {
            return Response.fail("item.not.found");
        }
        FullItem full = new FullItem();
        full.setItem(item);
        // copies, so that prices changed for display stay the caller's
        full.setSkus(skus.find(s -> Objects.equals(s.getItemId(), itemId)).stream().map(s -> {
            SkuWithLvPrice sku = new SkuWithLvPrice();
            sku.setSku(new Sku());
            BeanUtils.copyProperties(s, sku.getSku());
            return sku;
        }).collect(Collectors.toList()));
        ItemFullDetail detail = new ItemFullDetail();
        detail.setFullItem(full);
        return Response.ok(detail);
    }

    @Override
    public Response<ItemPriceDto> getItemPrices(long itemId) {
        Item item = items.get(itemId);
        if (item == null) {
            return Response.fail("item.not.found");
        }
        Date now = new Date();
        int discount = timeDownItems.find(r -> Objects.equals(r.getItemId(), itemId) && r.getDiscount() != null).stream()
                .filter(r -> {
                    TimeDownActivity a = timeDowns.get(r.getActivityId());
                    return a != null && Objects.equals(a.getStatus(), 1) && !now.before(a.getStartAt()) && !now.after(a.getEndAt());
                }).mapToInt(TimeDownItem::getDiscount).max().orElse(0);
        ItemPriceDto price = new ItemPriceDto();
        price.setPrice(item.getPrice());
        price.setDiscount(discount);
        price.setSalePrice(item.getPrice() == null ? null : item.getPrice() - discount);
        return Response.ok(price);
    }
}
