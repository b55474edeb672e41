// Stand-in for the trade module's order read service (remote in the original platform).
package cn.com.cyroza.trade.service;

import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.pampas.common.Response;

public interface GomeOrderReadService {
    Response<OrderTrack> findOrderTrackByOrderId(Long orderId);

    Response<Order> findOrderById(Long id);

    Response<OrderItemRefundTrack> findRefundTrackById(Long id);

    Response<OrderItem> findOrderItemById(Long id);
}
