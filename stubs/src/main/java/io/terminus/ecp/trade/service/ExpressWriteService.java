// Stand-in for the trade centre's express company write service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.pampas.common.Response;

public interface ExpressWriteService {
    Response<Long> create(ExpressInfo expressInfo);

    Response<Boolean> update(ExpressInfo expressInfo);

    Response<Boolean> delete(Long id);

    Response<Boolean> enable(Long id);

    Response<Boolean> disable(Long id);
}
