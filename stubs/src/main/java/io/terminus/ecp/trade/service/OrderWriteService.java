// Stand-in for the trade centre's order write service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface OrderWriteService {
    /** Ships a paid order; the express and waybill become its SEND shipment. */
    Response<Boolean> deliver(Long orderId, Long expressId, String waybillNo, BaseUser user);

    /** Changes the express and waybill of a delivered order. */
    Response<Boolean> updateDeliver(Long orderId, Long expressId, String waybillNo, BaseUser user);

    Response<Boolean> cancelBySeller(Long orderId, BaseUser user);

    Response<Boolean> agreeRefund(Long orderItemId, BaseUser user);

    Response<Boolean> confirmRefund(Long orderItemId, BaseUser user);

    Response<Boolean> refuseRefund(Long orderItemId, BaseUser user);

    Response<Boolean> agreeReturns(Long orderItemId, BaseUser user);

    Response<Boolean> confirmReturns(Long orderItemId, BaseUser user);

    Response<Boolean> refuseReturns(Long orderItemId, BaseUser user);

    Response<Boolean> batchUpdateOrderComment(List<Long> ids, Integer status);

    /** Dumps every comment; answers how many. */
    Response<Integer> forDumpOrderComment();

    /** Dumps the comments changed since their last dump; answers how many. */
    Response<Integer> forDeltaDumpOrderComment();

    /** Dumps the comments of one shop; answers how many. */
    Response<Integer> forShopDumpOrderComment(Long shopId);
}
