/*
 * Answers pay-stage queries under /api by walking from orders to order tracks to pay stages.
 * getPayStage parses a comma list of order ids, checks the orders load, then maps each order
 * track's system number to its most recent pay stage, one result per track. getPayStages runs the
 * same chain for one order but returns every stage of its system number. Only the order and
 * order-track lookups abort a request; a failed stage lookup in getPayStage is logged and its
 * entry is still returned.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.pay.dto.OrderStageDto;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.service.PayReadService;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.pampas.common.Response;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/api")
@Controller
public class PayInfos {

    private final static Logger log = LoggerFactory.getLogger(PayInfos.class);

    /**
     * Supplies both the order and the order-track lookups; the track carries the system number
     * that links an order to its pay stages.
     */
    @Autowired
    private OrderReadService orderReadService;

    /**
     * Queried by system number, never by order id.
     */
    @Autowired
    private PayReadService payReadService;


    //获取各订单当前生效的分期信息
    @RequestMapping(value = "/pay_stages", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<OrderStageDto> getPayStage(@RequestParam("orderIds") String orderIds){
        // Trims each piece and drops empty ones, e.g. " 12, 15,,20" gives "12", "15", "20".
        Splitter SPLIT = Splitter.on(",").trimResults().omitEmptyStrings();
        // Lists.transform returns a lazy view, so Long.valueOf runs again on every read, and a
        // non-numeric id throws NumberFormatException only when the list is first read by a
        // service call.
        List<Long> order_ids = Lists.transform(SPLIT.splitToList(orderIds), new Function<String, Long>() {
            @Override
            public Long apply(String orderId) {
                return  Long.valueOf(orderId);
            }
        });

        //1.先通过orderId从order表中取出所有的order
        Response<List<Order>> orderRes = orderReadService.findOrderByIds(order_ids);
        // The loaded orders are not read further; a failed lookup aborts before any track is
        // queried.
        if(!orderRes.isSuccess()){
            throw new JsonResponseException(orderRes.getError());
        }

        //2.从ordertrack里根据orderid找出对应的systemNo
        Response<List<OrderTrack>> orderTrackRes = orderReadService.findOrderTrackByOrderIds(order_ids);
        if(!orderTrackRes.isSuccess()){
            throw new JsonResponseException(orderTrackRes.getError());
        }

        List<OrderTrack> orderTracks = orderTrackRes.getResult();
        List<OrderStageDto> osds = Lists.newArrayList();
        // One DTO per returned track, in the order the service gives; an order with no track gets
        // no entry.
        for(OrderTrack orderTrack:orderTracks){
            OrderStageDto dto = new OrderStageDto();
            dto.setOrderId(orderTrack.getOrderId());
            // An empty system number is only logged; the stage lookup below still runs with it.
            if(Strings.isNullOrEmpty(orderTrack.getSystemNo())){
                log.error("order track id: {} system no invalid", orderTrack.getId());
            }
            Response<PayStage> payStageRes = payReadService.findRecentStageBySystemNo(orderTrack.getSystemNo());
            if (!payStageRes.isSuccess()) {
                log.error("load paystage by system no: {} fail, error: {}", orderTrack.getSystemNo(), payStageRes.getError());
            }
            // On a failed lookup the DTO still takes whatever result the failed response holds, so
            // one bad track does not fail the whole request.
            dto.setPayStage(payStageRes.getResult());
            osds.add(dto);
        }
        return osds;
    }

    //为分期请求单个订单的stages
    @RequestMapping(value = "/stages", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<PayStage> getPayStages(@RequestParam("orderId") Long id) {
        // Only confirms the order loads; its result is not used further.
        Response<Order> orderRes = orderReadService.findOrderById(id);
        if(!orderRes.isSuccess()){
            throw new JsonResponseException(orderRes.getError());
        }

        Response<OrderTrack> orderTrackRes = orderReadService.findOrderTrackByOrderId(id);
        if(!orderTrackRes.isSuccess()){
            throw new JsonResponseException(orderTrackRes.getError());
        }

        OrderTrack orderTrack = orderTrackRes.getResult();
        // Fetches all stages for the system number, unlike findRecentStageBySystemNo in
        // getPayStage, and any failure here aborts the request.
        Response<List<PayStage>> payStageRes = payReadService.findPayStagesBySystemNo(orderTrack.getSystemNo());
        if (!payStageRes.isSuccess()) {
            throw new JsonResponseException(payStageRes.getError());
        }
        return payStageRes.getResult();
    }
}
