// Stand-in for the outside ("IO") order system's query service (remote in the original platform).
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnHistoriesResponseDto;
import cn.com.cyroza.trade.dto.io.state.response.FindOrderStatusHistoryByIdResponseDto;

public interface GomeOrderProcessService {
    FindOrderStatusHistoryByIdResponseDto findOrderStatusHistoryById(String outOrderId);

    FindReturnHistoriesResponseDto findReturnHistories(String outRefundTrackId);
}
