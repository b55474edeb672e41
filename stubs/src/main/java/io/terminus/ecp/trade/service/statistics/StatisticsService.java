// Stand-in for the trade centre's statistics service (remote in the original platform).
package io.terminus.ecp.trade.service.statistics;

import io.terminus.ecp.trade.model.statistics.Statistics;
import io.terminus.pampas.common.Response;

public interface StatisticsService {
    /** Keeps the snapshot as the one of today, replacing an earlier one of today. */
    Response<Boolean> createByDaily(Statistics statistics);
}
