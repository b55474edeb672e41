/*
 * Admin endpoints that ask ItemWriteService to push product data into Redis: all products, a
 * re-sync of every SKU image path from an old URL prefix to a new one, or one product by id. Each
 * endpoint wraps the remote call in a try block and maps the outcome to a ResultModel, with code 0
 * for success and 881001 for failure. The two bulk endpoints read a string result in which a
 * leading "1" means a job is still running, so a repeated call reports progress instead of
 * success.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.ResultModel;

import io.terminus.ecp.item.model.ProductVo;
import io.terminus.ecp.item.service.ItemWriteService;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 供应商商品
 */
@Controller
@RequestMapping("/api/itemtoredis")
public class GomeProductRedis {
    private static final Logger log = LoggerFactory.getLogger(GomeProductRedis.class);


    @Autowired
    private ItemWriteService itemWriteService;

    /**
     * 异步生成全量商品数据到redis
     *
     * @return
     */
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    @ResponseBody
    public ResultModel<Object> all() {
    	
        // The placeholder Response is replaced by the service result. If the call throws, the
        // exception is logged and a failure model is returned, so the parsing below only sees a
        // value the service returned.
        Response<String> result = new Response<String>();
        try {
            result = itemWriteService.saveAllProductToRedis();
        } catch (Exception e) {
            log.error("duboo service:itemWriteService.saveAllProductToRedis occurs exception", e);
            return new ResultModel<Object>(false, 881001, "失败", "");
        }
        // The result is read as comma-separated fields: status, processed count and total count.
        // For "1,200,1000" the first field is "1", so the reply is a failure carrying
        // "已执行200条，共1000条". Any other first field yields success.
        String[] res = result.getResult().split(",");
        if (res[0].equals("1")) { // 异步执行中
            return new ResultModel<Object>(false, 881001, "正在执行中，", "已执行" + res[1] + "条，" + "共" + res[2] +
                    "条");
        }
        return new ResultModel<Object>(true, 0, "成功", "");
    }

    /**
     * 商品图片路径变更时，将sku图片路径从图片库重新同步到redis和solr
     *
     * @param oldURL 旧的sku图片URL前段，不包含图片名称
     * @param newURL 新的sku图片URL前段，不包含图片名称
     * @return
     */
    @RequestMapping(value = "/updateSkuImageAll", method = RequestMethod.PUT)
    @ResponseBody
    public ResultModel<Object> updateSkuImageAll(@RequestParam("oldURL") String oldURL,
                                                 @RequestParam("newURL") String newURL) {
        Response<String> result = new Response<String>();
        try {
            result = itemWriteService.updateAllSkuImageToRedis(oldURL, newURL);
        } catch (Exception e) {
            log.error("duboo service:itemWriteService.updateAllSkuImageToRedis occurs exception", e);
            return new ResultModel<Object>(false, 881001, "失败", "");
        }

        // Here the result is a single token rather than a list. Only exactly "1" means the image
        // job is still running; anything else is reported as success.
        if (result.getResult().equals("1")) { // 异步执行中
            return new ResultModel<Object>(false, 881001, "正在执行中...", "");
        }
        return new ResultModel<Object>(true, 0, "成功", "");
    }

    /**
     * 异步生成指定id商品数据到redis
     *
     * @return
     */
    @RequestMapping(value = "/single", method = RequestMethod.GET)
    @ResponseBody
    public ResultModel<Object> single(@RequestParam(required = true) Long id) {
        Response<ProductVo> result = new Response<ProductVo>();
        try {
            result = itemWriteService.saveProductToRedis(id);
        } catch (Exception e) {
            log.error("duboo service:itemWriteService.saveProductToRedis occurs exception");
            return new ResultModel<Object>(false, 881001, "失败", "");
        }

        // Only a successful Response returns the ProductVo as data. An unsuccessful one gets the
        // same failure model as an exception.
        if (result.isSuccess()) {
            return new ResultModel<Object>(true, 0, "成功", result.getResult());
        }
        return new ResultModel<Object>(false, 881001, "失败", "");
    }
}
