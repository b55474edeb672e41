// Stand-in for the trade module's service that applies the outside order system's progress to the
// orders and after-sale tracks (remote in the original platform).
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnDetailDto;
import cn.com.cyroza.trade.dto.io.state.response.OrderStatusHistoryDto;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface GomeOrderRecordsService {
    /** Gives the order the state of its latest history entry. */
    Response<Boolean> order(List<OrderStatusHistoryDto> statusHistories, Order order);

    /** Gives the exchange track the state of its latest progress entry. */
    Response<Boolean> reverseOrderByExchange(List<FindReturnDetailDto> details, OrderItemRefundTrack track);

    /** Gives the return track the state of its latest progress entry. */
    Response<Boolean> reverseOrderByReturn(List<FindReturnDetailDto> details, OrderItemRefundTrack track);
}
