// Stand-in for the config-centre read service (remote in the original platform).
package io.terminus.ecp.config.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.config.model.Config;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface ConfigReadService {
    /** All configs, by business type, then by group. */
    Response<Map<String, Map<String, List<Config>>>> getAll();

    Response<Paging<Config>> pagingConfigs(int pageNo, int pageSize);

    /** The configs whose key contains the given text (all when it is empty). */
    Response<List<Config>> searchByKey(String key);

    Response<Config> getByKey(String key);
}
