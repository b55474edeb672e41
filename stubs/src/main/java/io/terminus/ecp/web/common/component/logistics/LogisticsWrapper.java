// Stand-in for the web layer's logistics component: the outbound shipment of an order.
package io.terminus.ecp.web.common.component.logistics;

import io.terminus.ecp.trade.dto.LogisticsDto;
import io.terminus.ecp.trade.model.LogisticsInfo;
import io.terminus.ecp.trade.service.LogisticsInfoService;
import io.terminus.pampas.common.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogisticsWrapper {
    @Autowired
    private LogisticsInfoService logisticsInfoService;

    public Response<LogisticsDto> findByOrderId(Long orderId) {
        return logisticsInfoService.findByOrderId(orderId, LogisticsInfo.Type.SEND.toNumber());
    }
}
