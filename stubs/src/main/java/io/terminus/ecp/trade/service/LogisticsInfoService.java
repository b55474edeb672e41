// Stand-in for the trade centre's logistics service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.ecp.trade.dto.LogisticsDto;
import io.terminus.pampas.common.Response;

public interface LogisticsInfoService {
    /** The shipment of the given type (LogisticsInfo.Type) of an order. */
    Response<LogisticsDto> findByOrderId(Long orderId, Integer type);

    /** The return shipment of a refund track. */
    Response<LogisticsDto> findRefundByRefundTrackId(Long refundTrackId);
}
