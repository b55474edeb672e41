// Stand-in implementation of the config read and write services over the Config records.
package io.terminus.ecp.config.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.ecp.config.model.Config;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigServiceImpl implements ConfigReadService, ConfigWriteService {
    private final Store<Config> configs;

    @Autowired
    private ConfigCenter configCenter;

    public ConfigServiceImpl(Records records) {
        configs = records.of(Config.class);
    }

    private List<Config> sorted(List<Config> rows) {
        rows.sort(Comparator.comparing(Config::getId));
        return rows;
    }

    @Override
    public Response<Map<String, Map<String, List<Config>>>> getAll() {
        return Response.ok(sorted(configs.list()).stream().collect(Collectors.groupingBy(
                c -> Objects.toString(c.getBizType(), ""), TreeMap::new,
                Collectors.groupingBy(c -> Objects.toString(c.getGroup(), ""), TreeMap::new, Collectors.toList()))));
    }

    @Override
    public Response<Paging<Config>> pagingConfigs(int pageNo, int pageSize) {
        return Response.ok(Store.page(sorted(configs.list()), pageNo, pageSize));
    }

    @Override
    public Response<List<Config>> searchByKey(String key) {
        return Response.ok(sorted(configs.find(c -> key == null || c.getKey().contains(key))));
    }

    @Override
    public Response<Config> getByKey(String key) {
        Config config = configs.findOne(c -> c.getKey().equals(key));
        return config == null ? Response.fail("config.not.found") : Response.ok(config);
    }

    @Override
    public Response<Boolean> create(Config config) {
        if (config.getKey() == null || config.getKey().isEmpty()) {
            return Response.fail("config.key.empty");
        }
        if (getByKey(config.getKey()).isSuccess()) {
            return Response.fail("config.key.exists");
        }
        config.setId(null);
        config.setCreatedAt(new Date());
        config.setUpdatedAt(config.getCreatedAt());
        configs.create(config);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> update(Config config) {
        config.setUpdatedAt(new Date());
        return configs.update(config) ? Response.ok(true) : Response.fail("config.not.found");
    }

    @Override
    public Response<Boolean> bulkUpdate(Config[] list) {
        for (Config config : list) {
            if (configs.get(config.getId()) == null) {
                return Response.fail("config.not.found");
            }
        }
        for (Config config : list) {
            update(config);
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> reload() {
        configCenter.reload();
        return Response.ok(true);
    }
}
