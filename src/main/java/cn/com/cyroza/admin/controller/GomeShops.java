/*
 * Serves an admin endpoint that finds the user id behind the shop of type Shop.Type.GOME, using
 * the first shop on the first page of a type-filtered query. A failed lookup becomes a 500; when
 * there is no shop, or the shop has no user id, the endpoint returns null after a warning.
 */
package cn.com.cyroza.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.MapBuilder;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Desc: 电商端商户信息模块API接口
 */
@Controller
@RequestMapping("/api/admin/shop")
public class GomeShops {

    private static final Logger log = LoggerFactory.getLogger(GomeShops.class);

    @Autowired
    private ShopReadService shopReadService;

    /**
     * GOME商户用户id
     *
     * @return Long
     */
    @RequestMapping(value = "/gome-user-id", method = RequestMethod.GET)
    @ResponseBody
    public Long getGomeUserId() {
        // Only page 1 with 20 rows is fetched, filtered by shop type alone.
        Response<Paging<Shop>> resp = shopReadService.pagingShop(1, 20,
                MapBuilder.<String, Object>newHashMap().put("type", Shop.Type.GOME.value()).map());

        if (!resp.isSuccess()) {
            log.error("shop find failed, {}", resp.getError());
            throw new JsonResponseException(500, resp.getError());
        }

        // Both the total and the page data are checked, since a positive total can still come with
        // an empty page.
        if (resp.getResult().getTotal() > 0 && !resp.getResult().getData().isEmpty()) {
            Shop shop = resp.getResult().getData().get(0);
            if (shop.getUserId() == null) {
                log.warn("user id null of shop id={}", shop.getId());
            }
            // Returns the user id even when it is null, so callers must handle null.
            return shop.getUserId();
        }

        log.warn("no shop found, type=GOME");
        return null;
    }
}
