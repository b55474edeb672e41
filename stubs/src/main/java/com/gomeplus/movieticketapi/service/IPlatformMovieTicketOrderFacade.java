// Stand-in for the movie-ticket centre's order service (remote in the original platform).
package com.gomeplus.movieticketapi.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeplus.movieticketapi.dto.MoiveTicketOrderDto;

import java.util.Map;

public interface IPlatformMovieTicketOrderFacade {
    /**
     * One page of the orders, newest first, whose orderId, userId, orderType and status equal the
     * non-empty values given, created between startTime and endTime (yyyy-MM-dd HH:mm:ss).
     */
    CommonResultEntity<PageBean> getMovieTicketOrders(PageParam pageParam, Map<String, Object> query);

    CommonResultEntity<MoiveTicketOrderDto> getMovieTicketOrderDetail(String orderId);
}
