/*
 * Serves a public paged listing of shops under /api/gome-shop, filtered to Shop.Status.OK and
 * optionally by name. The service's Response is returned as-is, including failures, so callers
 * must check its success flag themselves.
 */
package cn.com.cyroza.admin.controller;

import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.pampas.common.Response;

import java.util.HashMap;
import java.util.Map;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/gome-shop")
public class GomeShop {
    /**
     * 日志组件
     */
    private static final Logger log = LoggerFactory.getLogger(GomeShop.class);
    /**
     * Page size used when the caller omits pageSize or sends 0; for example, pageSize=0 becomes
     * 10.
     */
    final Integer PAGESIZE = 10;

    @Autowired
    private ShopReadService shopReadService;

    /**
     * 分页列出状态为1的店铺
     *
     * @param pageNo 页码
     * @param pageSize 每页显示条数
     * @param name   店铺名
     * @return 店铺分页
     */
    @RequestMapping(value = "/{pageNo}/salers", method = RequestMethod.GET)
    @ResponseBody
    public Response salers(
            @PathVariable("pageNo") Integer pageNo,
            @RequestParam(value = "pageSize",required = false) Integer pageSize,
            @RequestParam(value = "name", required = false) String name) {

        if(pageSize == null || pageSize == 0)
            pageSize = PAGESIZE;

        // 如果是有名字搜索名字否则搜索全部
        // 查询参数
        Map<String, Object> map = new HashMap<>();
        // A blank name adds no name filter, so all shops with status OK are listed.
        if (!StringUtil.isBlank(name)){
            map.put("name", name);
        }

        //状态为1
        map.put("status", Shop.Status.OK.value());
        // pageNo comes from the path and goes to the service unchecked.
        Response response = shopReadService.pagingShop(pageNo, pageSize, map);
        // Only the success flag is logged.
        log.info("shopReadService.pagingShop()" + response.isSuccess());
        return response;
    }
}
