/*
 * Exposes admin HTTP endpoints for express companies: listing the enabled ones, creating,
 * updating, deleting, and switching each one on or off. Each handler makes one call to
 * ExpressReadService or ExpressWriteService and unwraps the Response. On failure it logs the error
 * code and throws JsonResponseException with status 500 and that same code; on success it returns
 * the service result as the response body. The controller holds no state beyond the two injected
 * services.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.ecp.trade.service.ExpressReadService;
import io.terminus.ecp.trade.service.ExpressWriteService;
import io.terminus.pampas.common.Response;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 快递公司
 */
@Controller
@RequestMapping("/api/expresses")
public class Expresses {

    private static final Logger log = LoggerFactory.getLogger(Expresses.class);

    @Autowired
    private ExpressWriteService expressWriteService;

    @Autowired
    private ExpressReadService expressReadService;

    /**
     * Returns the companies the read service reports as enabled, not the full set.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseBody
    public List<ExpressInfo> getAll() {
        Response<List<ExpressInfo>> expressResp = expressReadService.getAllEnabled();
        if (!expressResp.isSuccess()) {
            log.error("get all express enabled failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }

    /**
     * Responds with the new company's id as produced by the write service.
     */
    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    public Long create(@RequestBody ExpressInfo expressInfo) {
        Response<Long> expressResp = expressWriteService.create(expressInfo);
        if (!expressResp.isSuccess()) {
            log.error("express create failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }

    /**
     * The id comes from the path and overwrites any id in the body, so a body naming company 7
     * sent to /api/expresses/3 updates company 3.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean update(@PathVariable Long id, @RequestBody ExpressInfo expressInfo) {
        // With no body there is nothing to change, so the call reports success without reaching
        // the write service.
        if (expressInfo == null) return Boolean.TRUE;
        expressInfo.setId(id);
        Response<Boolean> expressResp = expressWriteService.update(expressInfo);
        if (!expressResp.isSuccess()) {
            log.error("express update failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }

    /**
     * Deletion is by id only; the result is the write service's own Boolean, passed through
     * unchanged.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public Boolean delete(@PathVariable Long id) {
        Response<Boolean> expressResp = expressWriteService.delete(id);
        if (!expressResp.isSuccess()) {
            log.error("express delete failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }

    /**
     * Enable and disable are separate PUT endpoints on sub-paths rather than a status field in
     * update, and neither takes a body.
     */
    @RequestMapping(value = "/{id}/enable", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean enable(@PathVariable Long id) {
        Response<Boolean> expressResp = expressWriteService.enable(id);
        if (!expressResp.isSuccess()) {
            log.error("enable express failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }

    @RequestMapping(value = "/{id}/disable", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean disable(@PathVariable Long id) {
        Response<Boolean> expressResp = expressWriteService.disable(id);
        if (!expressResp.isSuccess()) {
            log.error("disable express failed, {}", expressResp.getError());
            throw new JsonResponseException(500, expressResp.getError());
        }
        return expressResp.getResult();
    }
}
