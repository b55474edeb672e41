// Stand-in for the trade centre's express company read service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface ExpressReadService {
    Response<List<ExpressInfo>> getAllEnabled();
}
