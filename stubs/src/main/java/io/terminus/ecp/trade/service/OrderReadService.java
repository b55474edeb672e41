// Stand-in for the trade centre's order read service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.model.statistics.OrderStatistics;
import io.terminus.pampas.common.Response;

import java.util.Date;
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

    /** A page of the payment tracks of the orders done in [startAt, endAt), optionally of one seller, order type and pay type. */
    Response<Paging<OrderTrack>> findNeedSettlementOrders(Date startAt, Date endAt, int pageNo, int size,
                                                          Long sellerId, Integer type, Integer payType);

    /** A page of the after-sale tracks of the type refunded in [startAt, endAt), optionally of one order and status. */
    Response<Paging<OrderItemRefundTrack>> findOrderItemRefundTracks(Date startAt, Date endAt, int pageNo, int size,
                                                                     OrderItemRefundTrack.TrackType trackType, Long orderId, Integer status);

    /** How many brands, items and sellers the orders paid and placed in [startAt, endAt) (yyyy-MM-dd HH:mm:ss) bought from. */
    Response<OrderStatistics> dailyOrderStatistics(String startAt, String endAt);

    /** The orders placed in [startAt, endAt); a null bound is open. */
    Response<List<Order>> findOrdersByCreatedAt(Date startAt, Date endAt);
}
