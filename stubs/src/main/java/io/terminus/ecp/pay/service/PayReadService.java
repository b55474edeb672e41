// Stand-in for the pay centre's read service (remote in the original platform).
package io.terminus.ecp.pay.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.model.TradePay;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface PayReadService {
    /** The stage now due: the first unpaid one, or the last when all are paid. */
    Response<PayStage> findRecentStageBySystemNo(String systemNo);

    Response<List<PayStage>> findPayStagesBySystemNo(String systemNo);

    Response<TradePay> findTradePayBySystemNo(String systemNo);

    /** A page of the paid stages whose third-party fee is not known yet. */
    Response<Paging<PayStage>> findNeedUpdateThirdFees(int pageNo, int size);
}
