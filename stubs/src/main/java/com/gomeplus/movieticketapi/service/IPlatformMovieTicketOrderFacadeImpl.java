// Stand-in implementation of the movie-ticket order service over the MoiveTicketOrderDto records.
package com.gomeplus.movieticketapi.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeplus.movieticketapi.dto.MoiveTicketOrderDto;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class IPlatformMovieTicketOrderFacadeImpl implements IPlatformMovieTicketOrderFacade {
    private final Store<MoiveTicketOrderDto> orders;

    public IPlatformMovieTicketOrderFacadeImpl(Records records) {
        orders = records.of(MoiveTicketOrderDto.class);
    }

    private static boolean blank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    @Override
    public CommonResultEntity<PageBean> getMovieTicketOrders(PageParam pageParam, Map<String, Object> query) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Object from = query.get("startTime");
        Object to = query.get("endTime");
        List<MoiveTicketOrderDto> found = orders.find(o -> {
            BeanWrapper bean = new BeanWrapperImpl(o);
            for (String key : new String[]{"orderId", "userId", "orderType", "status"}) {
                if (!blank(query.get(key)) && !query.get(key).toString().trim().equals(String.valueOf(bean.getPropertyValue(key)))) {
                    return false;
                }
            }
            String at = o.getCreateTime() == null ? "" : format.format(o.getCreateTime());
            return (blank(from) || at.compareTo(from.toString()) >= 0) && (blank(to) || !at.isEmpty() && at.compareTo(to.toString()) <= 0);
        });
        found.sort(Comparator.comparing(MoiveTicketOrderDto::getId).reversed());
        Paging<MoiveTicketOrderDto> page = Store.page(found, pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return new CommonResultEntity<>(0, "成功", bean);
    }

    @Override
    public CommonResultEntity<MoiveTicketOrderDto> getMovieTicketOrderDetail(String orderId) {
        MoiveTicketOrderDto order = orders.findOne(o -> Objects.equals(o.getOrderId(), orderId));
        return order == null ? new CommonResultEntity<>(1, "订单不存在", null) : new CommonResultEntity<>(0, "成功", order);
    }
}
