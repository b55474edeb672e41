// Stand-in for the config-centre write service (remote in the original platform).
package io.terminus.ecp.config.service;

import io.terminus.ecp.config.model.Config;
import io.terminus.pampas.common.Response;

public interface ConfigWriteService {
    Response<Boolean> create(Config config);

    Response<Boolean> update(Config config);

    Response<Boolean> bulkUpdate(Config[] configs);

    /** Loads the config rows into the ConfigCenter again. */
    Response<Boolean> reload();
}
