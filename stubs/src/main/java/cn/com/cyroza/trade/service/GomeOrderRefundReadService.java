// Stand-in for the trade module's after-sale read service (remote in the original platform).
package cn.com.cyroza.trade.service;

import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface GomeOrderRefundReadService {
    Response<List<OrderItemRefundTrack>> findRefundTrackAllByOrderId(Long orderId);
}
