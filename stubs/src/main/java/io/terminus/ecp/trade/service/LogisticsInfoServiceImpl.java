// Stand-in implementation of the logistics service over the LogisticsInfo and ExpressInfo records.
package io.terminus.ecp.trade.service;

import io.terminus.ecp.trade.dto.LogisticsDto;
import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.ecp.trade.model.LogisticsInfo;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class LogisticsInfoServiceImpl implements LogisticsInfoService {
    private final Store<LogisticsInfo> logistics;
    private final Store<ExpressInfo> expresses;

    public LogisticsInfoServiceImpl(Records records) {
        logistics = records.of(LogisticsInfo.class);
        expresses = records.of(ExpressInfo.class);
    }

    private Response<LogisticsDto> dto(LogisticsInfo info) {
        return info == null ? Response.fail("logistics.not.found")
                : Response.ok(new LogisticsDto(info, expresses.get(info.getExpressId())));
    }

    @Override
    public Response<LogisticsDto> findByOrderId(Long orderId, Integer type) {
        return dto(logistics.findOne(l -> Objects.equals(l.getOrderId(), orderId) && Objects.equals(l.getType(), type)));
    }

    @Override
    public Response<LogisticsDto> findRefundByRefundTrackId(Long refundTrackId) {
        return dto(logistics.findOne(l -> Objects.equals(l.getRefundTrackId(), refundTrackId)
                && Objects.equals(l.getType(), LogisticsInfo.Type.REFUND.toNumber())));
    }
}
