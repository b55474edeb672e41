/*
 * Exposes the global configuration over HTTP: read endpoints delegate to ConfigReadService, write
 * endpoints to ConfigWriteService, and one endpoint returns ConfigCenter's key/value map directly.
 * Each handler backed by a service follows the same pattern. It calls the service and returns the
 * result on success; otherwise it throws JsonResponseException carrying the service's error code,
 * so the client gets an error response instead of an empty body.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.ecp.config.model.Config;
import io.terminus.ecp.config.service.ConfigReadService;
import io.terminus.ecp.config.service.ConfigWriteService;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局配置
 */
@Controller
@RequestMapping("/api/config")
public class Configuration {
    private static final Logger log = LoggerFactory.getLogger(Configuration.class);

    @Autowired
    private ConfigReadService configReadService;

    @Autowired
    private ConfigWriteService configWriteService;

    @Autowired
    private ConfigCenter configCenter;

    /**
     * 获取所有配置
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Map<String, List<Config>>> listAll() {
        // The nested map, with two levels of string keys above each config list, is built by the
        // read service and handed to the client unchanged.
        Response<Map<String, Map<String, List<Config>>>> res= configReadService.getAll();
        if (res.isSuccess()) {
            return res.getResult();
        }
        throw new JsonResponseException(res.getError());
    }

    /**
     * 分页配置
     * @return 分页
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @ResponseBody
    public Paging<Config> pagingConfig(@RequestParam(value = "pageNo", defaultValue = "1") int pageNo,
                                       @RequestParam(value = "pageSize", defaultValue = "20") int pageSize) {
        // pageNo defaults to 1 and pageSize to 20 when absent; no range check is made here, so
        // bounds handling is left to pagingConfigs.
        Response<Paging<Config>> res = configReadService.pagingConfigs(pageNo, pageSize);
        if (res.isSuccess()) {
            return res.getResult();
        }
        throw new JsonResponseException(res.getError());
    }

    @RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
    @ResponseBody
    public Boolean updateConfig(@PathVariable("id") Long id, @RequestBody Config config) {
        // The id from the path overwrites any id in the body, so the update always targets the
        // record named in the URL.
        config.setId(id);
        Response<Boolean> response = configWriteService.update(config);
        if (response.isSuccess()) {
            // isSuccess() is known to be true here, so a successful call answers true; the Boolean
            // value inside the response is not what is returned.
            return response.isSuccess();
        }
        throw new JsonResponseException(response.getError());
    }

    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public Boolean updateConfig(@RequestBody Config[] configs) {
        // The whole array is handed to bulkUpdate in one call; no per-element id or content check
        // is made in this controller.
        Response<Boolean> response = configWriteService.bulkUpdate(configs);
        if (response.isSuccess()) {
            return response.isSuccess();
        }
        throw new JsonResponseException(response.getError());
    }

    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Boolean createConfig(@RequestBody Config config) {
        Response<Boolean> response = configWriteService.create(config);
        if (response.isSuccess()) {
            return response.isSuccess();
        }
        throw new JsonResponseException(response.getError());
    }

    @ResponseBody
    @RequestMapping(value = "/search", method = RequestMethod.GET)
    public List<Config> searchConfig(String key) {
        Response<List<Config>> response = configReadService.searchByKey(key);
        if (response.isSuccess()) {
            return response.getResult();
        }
        throw new JsonResponseException(response.getError());
    }

    @ResponseBody
    @RequestMapping(value = "/reload", method = RequestMethod.GET)
    public Boolean reloadConfig() {
        // The service answers only with success or an error, so callers see true or an exception.
        Response<Boolean> response = configWriteService.reload();
        if (response.isSuccess()) {
            return response.isSuccess();
        }
        throw new JsonResponseException(response.getError());
    }

    @ResponseBody
    @RequestMapping(value = "/getProperties", method = RequestMethod.GET)
    public Map<String, String> getProperties() {
        // ConfigCenter is read directly rather than through a Response, so no error code
        // translation happens on this path.
        return configCenter.getAll();
    }
}
