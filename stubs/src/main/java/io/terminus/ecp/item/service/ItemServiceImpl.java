// Stand-in implementation of the item centre's read and write services over the Item, Sku,
// ItemTemplate and Brand records. The product cache ("redis") is the ProductVo store: a rebuild
// copies each item with its SKUs into it, in the background, counting as it goes.
package io.terminus.ecp.item.service;

import static io.terminus.ecp.category.service.CategoryServiceImpl.blank;
import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import io.terminus.common.model.Paging;
import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.item.dto.ItemTemplateDto;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.BrandPerm;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.ItemTemplate;
import io.terminus.ecp.item.model.ProductVo;
import io.terminus.ecp.item.model.Sku;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ItemServiceImpl implements ItemReadService, ItemWriteService {
    private static final List<Integer> STATUSES = Arrays.asList(-3, -2, -1, 0, 1);

    private final Store<Item> items;
    private final Store<Sku> skus;
    private final Store<ItemTemplate> templates;
    private final Store<ProductVo> cache;
    private final Store<Brand> brands;
    private final Store<BrandPerm> brandPerms;
    private final Store<Spu> spus;

    private final AtomicInteger done = new AtomicInteger();
    private volatile int total;
    private volatile boolean rebuilding;

    public ItemServiceImpl(Records records) {
        items = records.of(Item.class);
        skus = records.of(Sku.class);
        templates = records.of(ItemTemplate.class);
        cache = records.of(ProductVo.class);
        brands = records.of(Brand.class);
        brandPerms = records.of(BrandPerm.class);
        spus = records.of(Spu.class);
    }

    @Override
    public Response<Brand> findBrandById(Long id) {
        Brand brand = brands.get(id);
        return brand == null ? Response.fail("brand.not.found") : Response.ok(brand);
    }

    @Override
    public Response<Brand> findBrandBySpuId(Long spuId) {
        Spu spu = spus.get(spuId);
        return spu == null ? Response.fail("spu.not.found") : findBrandById(spu.getBrandId());
    }

    @Override
    public Response<List<Brand>> findBrandPerm(Long userId) {
        BrandPerm perm = brandPerms.findOne(p -> eq(p.getUserId(), userId));
        List<String> ids = perm == null || blank(perm.getPerm()) ? Arrays.asList() : Arrays.asList(perm.getPerm().split(","));
        return Response.ok(brands.find(b -> ids.stream().anyMatch(id -> eq(id.trim(), b.getId()))));
    }

    @Override
    public Response<Item> findItemById(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
    }

    @Override
    public Response<Item> findItemByIdWithCache(long id) {
        return findItemById(id);
    }

    private static Date date(Object value) throws ParseException {
        String s = String.valueOf(value).trim();
        return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
    }

    private static boolean given(Object value) {
        return value != null && !String.valueOf(value).trim().isEmpty();
    }

    @Override
    public Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> c) {
        Date from;
        Date to;
        try {
            from = given(c.get("updatedFrom")) ? date(c.get("updatedFrom")) : null;
            to = given(c.get("updatedTo")) ? date(c.get("updatedTo")) : null;
        } catch (ParseException e) {
            return Response.fail("item.criteria.date.invalid");
        }
        List<Item> found = items.find(i -> (!given(c.get("id")) || eq(c.get("id"), i.getId()))
                && (!given(c.get("shopId")) || eq(c.get("shopId"), i.getShopId()))
                && (!given(c.get("status")) || eq(c.get("status"), i.getStatus()))
                && (!given(c.get("name")) || (i.getName() != null && i.getName().contains(String.valueOf(c.get("name")))))
                && (from == null || (i.getUpdatedAt() != null && !i.getUpdatedAt().before(from)))
                && (to == null || (i.getUpdatedAt() != null && !i.getUpdatedAt().after(to))));
        found.sort(Comparator.comparing(Item::getId));
        return Response.ok(Store.page(found, pageNo, pageSize));
    }

    @Override
    public Response<List<Item>> findOnShelfItemsBySpuId(Long spuId) {
        return Response.ok(items.find(i -> eq(i.getSpuId(), spuId) && eq(i.getStatus(), 1)));
    }

    @Override
    public Response<List<Sku>> findSkusByItemId(Long itemId) {
        return items.get(itemId) == null ? Response.fail("item.not.found") : Response.ok(skus.find(s -> eq(s.getItemId(), itemId)));
    }

    @Override
    public Response<ItemTemplate> findItemTemplateBySpuId(Long spuId) {
        ItemTemplate template = templates.findOne(t -> eq(t.getSpuId(), spuId));
        return template == null ? Response.fail("item.template.not.found") : Response.ok(template);
    }

    @Override
    public Response<Boolean> updateItemsStatus(Long userId, Integer status, List<Long> ids) {
        if (!STATUSES.contains(status)) {
            return Response.fail("item.status.invalid");
        }
        if (ids.stream().anyMatch(id -> items.get(id) == null)) {
            return Response.fail("item.not.found");
        }
        Date now = new Date();
        for (Long id : ids) {
            Item item = items.get(id);
            item.setStatus(status);
            item.setUpdatedAt(now);
            if (status == 1) {
                item.setOnShelfAt(now);
            } else if (status == -1) {
                item.setOffShelfAt(now);
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Long> createItemTemplate(ItemTemplateDto dto) {
        if (spus.get(dto.getSpuId()) == null) {
            return Response.fail("spu.not.found");
        }
        if (templates.findOne(t -> eq(t.getSpuId(), dto.getSpuId())) != null) {
            return Response.fail("item.template.exists");
        }
        ItemTemplate template = new ItemTemplate();
        BeanUtils.copyProperties(dto, template, "id");
        template.setUpdatedAt(new Date());
        return Response.ok((Long) templates.create(template));
    }

    @Override
    public Response<Boolean> updateItemTemplate(ItemTemplateDto dto) {
        ItemTemplate template = dto.getId() != null ? templates.get(dto.getId()) : templates.findOne(t -> eq(t.getSpuId(), dto.getSpuId()));
        if (template == null) {
            return Response.fail("item.template.not.found");
        }
        ItemTemplate changes = new ItemTemplate();
        BeanUtils.copyProperties(dto, changes, "id", "spuId");
        changes.setId(template.getId());
        changes.setUpdatedAt(new Date());
        return Response.ok(templates.update(changes));
    }

    private ProductVo cache(Item item) {
        ProductVo product = cache.get(item.getId());
        if (product == null) {
            product = new ProductVo();
            product.setId(item.getId());
            cache.create(product);
        }
        product.setItem(item);
        product.setSkus(skus.find(s -> eq(s.getItemId(), item.getId())));
        product.setCachedAt(new Date());
        return product;
    }

    @Override
    public synchronized Response<String> saveAllProductToRedis() {
        if (rebuilding) {
            return Response.ok("1," + done.get() + "," + total);
        }
        List<Item> all = items.list();
        rebuilding = true;
        total = all.size();
        done.set(0);
        Thread worker = new Thread(() -> {
            try {
                all.forEach(item -> {
                    cache(item);
                    done.incrementAndGet();
                });
            } finally {
                rebuilding = false;
            }
        }, "product-cache-rebuild");
        worker.setDaemon(true);
        worker.start();
        return Response.ok("0,0," + total);
    }

    @Override
    public synchronized Response<String> updateAllSkuImageToRedis(String oldURL, String newURL) {
        if (rebuilding) {
            return Response.ok("1");
        }
        List<Sku> moved = blank(oldURL) ? Arrays.asList()
                : skus.find(s -> s.getImage() != null && s.getImage().startsWith(oldURL));
        moved.forEach(s -> s.setImage(newURL + s.getImage().substring(oldURL.length())));
        moved.stream().map(Sku::getItemId).distinct().map(items::get).filter(i -> i != null && cache.get(i.getId()) != null)
                .collect(Collectors.toList()).forEach(this::cache);
        return Response.ok("0");
    }

    @Override
    public Response<ProductVo> saveProductToRedis(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(cache(item));
    }

    @Override
    public Response<Boolean> frozenItems(List<Long> shopIds) {
        items.find(i -> shopIds.contains(i.getShopId())).forEach(i -> i.setStatus(-2));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> unFrozenItems(List<Long> shopIds) {
        items.find(i -> shopIds.contains(i.getShopId()) && eq(i.getStatus(), -2)).forEach(i -> i.setStatus(0));
        return Response.ok(true);
    }

    private static Response<Integer> countWithin(List<Date> dates, String startAt, String endAt) {
        try {
            Date from = date(startAt);
            Date to = date(endAt);
            return Response.ok((int) dates.stream().filter(d -> d != null && !d.before(from) && d.before(to)).count());
        } catch (ParseException e) {
            return Response.fail("date.format.invalid");
        }
    }

    @Override
    public Response<Integer> dailyOnShelfItem(String startAt, String endAt) {
        return countWithin(items.list().stream().map(Item::getOnShelfAt).collect(Collectors.toList()), startAt, endAt);
    }

    @Override
    public Response<Integer> dailyBrandIncrement(String startAt, String endAt) {
        return countWithin(brands.list().stream().map(Brand::getCreatedAt).collect(Collectors.toList()), startAt, endAt);
    }

    @Override
    public Response<Integer> dailyItemIncrement(String startAt, String endAt) {
        return countWithin(items.list().stream().map(Item::getCreatedAt).collect(Collectors.toList()), startAt, endAt);
    }
}
