// Stand-in implementation of the outside order system: it answers status and return histories from
// its OrderStatusHistoryDto and FindReturnDetailDto records, oldest first.
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnDetailDto;
import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnHistoriesResponseDto;
import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnShippingGroupDto;
import cn.com.cyroza.trade.dto.io.state.response.FindOrderStatusHistoryByIdResponseDto;
import cn.com.cyroza.trade.dto.io.state.response.OrderStatusHistoryDto;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class GomeOrderProcessServiceImpl implements GomeOrderProcessService {
    private final Store<OrderStatusHistoryDto> histories;
    private final Store<FindReturnDetailDto> returnDetails;

    public GomeOrderProcessServiceImpl(Records records) {
        histories = records.of(OrderStatusHistoryDto.class);
        returnDetails = records.of(FindReturnDetailDto.class);
    }

    @Override
    public FindOrderStatusHistoryByIdResponseDto findOrderStatusHistoryById(String outOrderId) {
        List<OrderStatusHistoryDto> found = histories.find(h -> outOrderId != null && outOrderId.equals(h.getOutOrderId()));
        found.sort(Comparator.comparing(OrderStatusHistoryDto::getTime));
        return new FindOrderStatusHistoryByIdResponseDto(found);
    }

    @Override
    public FindReturnHistoriesResponseDto findReturnHistories(String outRefundTrackId) {
        List<FindReturnDetailDto> found = returnDetails.find(d -> outRefundTrackId != null && outRefundTrackId.equals(d.getOutRefundTrackId()));
        found.sort(Comparator.comparing(FindReturnDetailDto::getTime));
        return new FindReturnHistoriesResponseDto(found.stream()
                .collect(Collectors.groupingBy(d -> Objects.toString(d.getShippingGroupId(), ""), LinkedHashMap::new, Collectors.toList()))
                .entrySet().stream().map(e -> new FindReturnShippingGroupDto(e.getKey(), e.getValue())).collect(Collectors.toList()));
    }
}
