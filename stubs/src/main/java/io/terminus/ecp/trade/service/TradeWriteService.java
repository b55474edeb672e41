// Stand-in for the trade centre's trade write service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.pampas.common.Response;

public interface TradeWriteService {
    /** Runs the order jobs that are due; answers how many ran. */
    Response<Integer> executeOrderJobDataSchedule();
}
