// Stand-in for the trade centre's order listing service (remote in the original platform).
package cn.com.cyroza.trade.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.dto.RichOrderWithActions;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.io.Serializable;
import java.util.Map;

public interface GomeTradeReadService {
    /** One page (pageNo, size) of the orders of the user: bought by it when userType is "1", else sold. */
    Response<Paging<RichOrderWithActions>> viewOrders(BaseUser user, Map<String, Serializable> params);
}
