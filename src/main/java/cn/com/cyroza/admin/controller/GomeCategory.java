/*
 * Serves category-facing reads and one write. The reads return the on-shelf items of an id, the
 * paged items of a shop, and the skus of an item, all fetched from ItemReadService. Item and Sku
 * results are copied into ItemVo and SkuVo view objects, each stamped with the path id as pid, and
 * the same Response object is returned with its payload swapped. The write binds a list of item
 * ids to a category by serializing Product records to JSON and passing them to ItemSynService.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.ItemVo;
import cn.com.cyroza.admin.model.SkuVo;
import cn.com.cyroza.item.model.Product;
import cn.com.cyroza.item.service.syn.ItemSynService;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;

import io.terminus.common.utils.JsonMapper;
import io.terminus.ecp.common.util.Iters;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.Sku;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.pampas.common.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/api/gome-category")
@Controller
public class GomeCategory {

    private static final Logger log = LoggerFactory.getLogger(GomeCategory.class);

    @Autowired
    private ItemReadService itemReadService;

    @Autowired
    private ItemSynService itemSynService;

    @RequestMapping(value = "/{id}/items", method = RequestMethod.GET)
    @ResponseBody
    public Response items(@PathVariable("id") Long id) {
        // A raw Response is used, so the result list is cast below without type checking.
        Response r = itemReadService.findOnShelfItemsBySpuId(id);
        List<ItemVo> result = new ArrayList<>();
        if (r != null && r.getResult() != null) {
            List<Item> items = ( List<Item>)r.getResult();
            for (Item source : items) {
                ItemVo target = new ItemVo();
                try {
                    // copyProperties copies same-named properties. If it throws, the stack trace
                    // is printed and the target is still added to the list with pid set.
                    BeanUtils.copyProperties(source,target);
                } catch (BeansException e) {
                    e.printStackTrace();
                }
                // pid holds the id from the request path, not a value taken from the item.
                target.setPid(id);
                result.add(target);
            }

        }
        // The service's own Response is reused with ItemVo copies in place of Item entities. When
        // it had no result, it now carries an empty list.
        r.setResult(result);
        return r;
    }
    @RequestMapping(value = "/{id}/shop-items", method = RequestMethod.GET)
    @ResponseBody
    public Response getPageItems(Integer pageSize, Integer pageNo,@PathVariable("id") Long id){
        // Filter for pagingItems: shopId comes from the path, and status is fixed to 1. pageNo and
        // pageSize are optional and are passed through even when null.
        Map<String, Object>map = Maps.newHashMap();
        map.put("shopId", id);
        map.put("status",1);
        return itemReadService.pagingItems(pageNo,pageSize,map);
    }
    @RequestMapping(value = "/{id}/skus", method = RequestMethod.GET)
    @ResponseBody
    public Response skus(@PathVariable("id") Long id) {
        Response r = itemReadService.findSkusByItemId(id);
        List<SkuVo> result = new ArrayList<>();
        if (r != null && r.getResult() != null) {
            List<Sku> skus = ( List<Sku>)r.getResult();
            for (Sku source : skus) {
                SkuVo target = new SkuVo();
                // The sku name joins the two attribute names. For example, "Red" and "XL" give
                // "Red XL", only "XL" gives " XL" with a leading space, and neither gives "".
                String name = "";
                if(StringUtil.isNotBlank(source.getAttributeName1())){
                    name = name  + source.getAttributeName1();
                }
                if(StringUtil.isNotBlank(source.getAttributeName2())){
                    name = name + " " + source.getAttributeName2();
                }
                try {
                    BeanUtils.copyProperties(source,target);
                } catch (BeansException e) {
                    e.printStackTrace();
                }
                target.setPid(id);
                // The name is set after copyProperties, so it overrides any name the copy may have
                // filled in.
                target.setName(name);
                result.add(target);
            }
        }
        // Like items, the Response is returned with SkuVo copies, or an empty list when the
        // service gave no result.
        r.setResult(result);
        return r;
    }

    /**
     * 绑定商品和类目的关系
     */
    @RequestMapping(value = "/{categoryId}/bind-items", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean bindItems(@PathVariable long categoryId, @RequestParam("ids") final Long[] ids){

        // When Iters.emptyToNull returns null for the id array, the method returns false without
        // calling the sync service.
        if (Iters.emptyToNull(ids) == null) {
            return false;
        }

        // Each id becomes one Product with both ids as strings. For example, category 12 with ids
        // [5,6] gives {categoryId "12", productId "5"} and {"12", "6"}. toList builds the list
        // eagerly before serialization.
        Iterable<Product> products = FluentIterable.from(Arrays.asList(ids)).transform(new Function<Long, Product>() {
            @Override
            public Product apply(final Long id) {
                Product product = new Product();
                product.setCategoryId(String.valueOf(categoryId));
                product.setProductId(String.valueOf(id));
                return product;
            }
        }).toList();

        // The products are sent as a JSON string because createOrUpdateItemBatch takes JSON text,
        // not objects.
        String json = JsonMapper.nonDefaultMapper().toJson(products);

        return RespHelper.or500(itemSynService.createOrUpdateItemBatch(json));
    }
}
