// Stand-in for the trade centre's order read service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface OrderReadService {
    Response<List<Order>> findOrderByIds(List<Long> ids);

    Response<Order> findOrderById(Long id);

    Response<List<OrderTrack>> findOrderTrackByOrderIds(List<Long> orderIds);

    Response<OrderTrack> findOrderTrackByOrderId(Long orderId);

    /** A page of the orders of the type in one of the statuses. */
    Response<Paging<Order>> findOrderByTypeAndStatuses(Integer type, List<Integer> statuses, int pageNo, Integer size);

    /** A page of the refund tracks of one of the types (track types) and statuses whose order is of one of trackTypes. */
    Response<Paging<OrderItemRefundTrack>> findRefundTrackByTypesAndStatusesAndTrackTypes(List<Integer> types, List<Integer> statuses,
                                                                                          List<Integer> trackTypes, int pageNo, Integer size);
}
