// Stand-in for the pay centre's read service (remote in the original platform).
package io.terminus.ecp.pay.service;

import io.terminus.ecp.pay.model.PayStage;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface PayReadService {
    /** The stage now due: the first unpaid one, or the last when all are paid. */
    Response<PayStage> findRecentStageBySystemNo(String systemNo);

    Response<List<PayStage>> findPayStagesBySystemNo(String systemNo);
}
