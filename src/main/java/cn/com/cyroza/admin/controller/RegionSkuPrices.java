/*
 * Admin REST endpoints that create, update and delete region-specific SKU prices, each delegating
 * to the region SKU write service. A failed service response becomes a JsonResponseException
 * carrying the service's error, so callers get either the result or an error response.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.item.model.RegionSkuPrice;
import cn.com.cyroza.item.service.RegionSkuWriteService;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Design: 区域sKU配置价格
 */
@Controller
@RequestMapping("/api/region-sku")
public class RegionSkuPrices {
    private static final Logger log = LoggerFactory.getLogger(RegionSkuPrices.class);

    @Autowired
    private RegionSkuWriteService regionSkuWriteService;

    @RequestMapping(method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Long create(@RequestBody RegionSkuPrice regionSkuPrice) {

        Response<Long> result =  regionSkuWriteService.createRegionSku(regionSkuPrice);

        if(!result.isSuccess()){
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public void update(@RequestBody RegionSkuPrice regionSkuPrice){
        Response<Boolean> result = regionSkuWriteService.updateRegionSku(regionSkuPrice);
        if(!result.isSuccess()){
            throw new JsonResponseException(result.getError());
        }

    }
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public void delete(@RequestParam("regionSkuPriceId") Long regionSkuPriceId){
        Response<Boolean> result = regionSkuWriteService.deleteRegionSku(regionSkuPriceId);
        if(!result.isSuccess()){
            throw new JsonResponseException(result.getError());
        }
    }

}
