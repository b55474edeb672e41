/*
 * Three hourly jobs sync Gome online orders and after-sale tracks with histories fetched through
 * GomeOrderProcessService. Each job asks OrderReadService for page 1 of up to PAGE_LIMIT rows,
 * derives the page count from the reported total, then requests pages 2 onward. Every page goes to
 * a private handler. The handlers look up each row's external history by its out id and pass it,
 * with the local row, to GomeOrderRecordsService. Orders get their full status histories; exchange
 * and return tracks get only the first shipping group's details. Rows with nothing fetched are
 * skipped, and pages whose result is null are ignored.
 */
package cn.com.cyroza.admin.job;

import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnHistoriesResponseDto;
import cn.com.cyroza.trade.dto.io.state.response.FindOrderStatusHistoryByIdResponseDto;
import cn.com.cyroza.trade.enums.GomeOrderType;
import cn.com.cyroza.trade.service.GomeOrderProcessService;
import cn.com.cyroza.trade.service.GomeOrderRecordsService;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.enums.AfterSaleStatus;
import io.terminus.ecp.trade.enums.Status;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.pampas.common.Response;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 订单状态定时任务
 */
@Component
public class GomeTradeOrderStatusJob {

    private static final Logger log = LoggerFactory.getLogger(GomeTradeOrderStatusJob.class);

    /**
     * Page size for every query in this class; each page count below is derived from it.
     */
    private static final  Integer PAGE_LIMIT = 200;

    @Autowired
    private OrderReadService orderReadService;

    @Autowired
    private GomeOrderRecordsService gomeOrderRecordsService;

    @Autowired
    private GomeOrderProcessService gomeOrderProcessService;

    /**
     * doOrder(处理订单数据)
     */
    @Scheduled(cron = "0 0 * * * *")
    public void doOrder() {
        if (log.isDebugEnabled()) {
            log.debug("doOrder() - start");
        }
        // Only orders that are paid, delivered, waiting for an online refund or rejected by the
        // buyer are re-checked.
        List<Integer> statusTypes = new ArrayList<>();
        statusTypes.add(Status.PAID.value());
        statusTypes.add(Status.DELIVERD.value());
        statusTypes.add(Status.OL_BUYER_WAIT_FOR_REFUND.value());
        statusTypes.add(Status.BUYER_REJECT.value());
        // The first page is fetched outside the loop because its total decides how many more pages
        // to request.
        Response<Paging<Order>> result = orderReadService.findOrderByTypeAndStatuses(GomeOrderType.GOME_ONLINE.value(), statusTypes, 1, PAGE_LIMIT);

        //处理第一页数据
        orderResult(result);
        //处理第二页以上的数据数据
        if (result.getResult() != null){
            Long total = result.getResult().getTotal();
            // Ceiling division. A total of 450 gives 450 / 200 = 2, plus one for the remaining 50,
            // so 3 pages. A total of 400 gives exactly 2, and 0 gives 0 and skips the loop.
            Integer pageCount = total.intValue() % PAGE_LIMIT == 0 ? total.intValue() / PAGE_LIMIT : total.intValue() / PAGE_LIMIT + 1;
            for (int i = 2; i <= pageCount; i++) {
                Response<Paging<Order>> resultToMore = orderReadService.findOrderByTypeAndStatuses(GomeOrderType.GOME_ONLINE.value(), statusTypes, i, PAGE_LIMIT);
                orderResult(resultToMore);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("doOrder() - end");
        }
    }

    /**
     * orderResult(处理订单数据)
     */
    private void orderResult( Response<Paging<Order>> result) {
        if (log.isDebugEnabled()) {
            log.debug("orderResult(Response<Paging<Order>>) - start");
        }

        // A null paging result leaves the page unprocessed, with no log line.
        if (result.getResult() != null){
            List<Order> orderList = result.getResult().getData();
            for (Order orderTem : orderList) {
                // The lookup uses the order's outOrderId, not its local id.
                FindOrderStatusHistoryByIdResponseDto dto = gomeOrderProcessService.findOrderStatusHistoryById(orderTem.getOutOrderId());
                // An empty history is logged as an error with both ids and the order is skipped,
                // so the records service never receives an empty list.
                if (dto.getStatusHistories().size() == 0) {
                    log.error("order id " + orderTem.getId() + " and outOrderId " + orderTem.getOutOrderId() + " io error");
                    continue;
                }
                gomeOrderRecordsService.order(dto.getStatusHistories(), orderTem);
            }
            if (log.isDebugEnabled()) {
                log.debug("orderResult(Response<Paging<Order>>) - end");
            }
        }
    }

    /**
     * doReverseOrderByExchange(处理按照换货原单退回申请单处理操作数据)
     */
    @Scheduled(cron = "0 0 * * * *")
    public void doReverseOrderByExchange() {
        if (log.isDebugEnabled()) {
            log.debug("doReverseOrderByExchange() - start");
        }
        // Picks up only exchange tracks on online orders whose after-sale status is
        // buyer-delivered or seller-delivered for the exchange.
        List<Integer> returnOrderTypes = new ArrayList<>();
        returnOrderTypes.add(OrderItemRefundTrack.TrackType.AFTER_EXCHANGES.value());

        List<Integer> statusTypes = new ArrayList<>();
        statusTypes.add(AfterSaleStatus.BUYER_DELIVERED.value());
        statusTypes.add(AfterSaleStatus.EXCHANGES_SELLER_DELIVER.value());

        //商城类型
        List<Integer> types = new ArrayList<>();
        types.add(GomeOrderType.GOME_ONLINE.value());
        Response<Paging<OrderItemRefundTrack>> result = orderReadService.findRefundTrackByTypesAndStatusesAndTrackTypes(returnOrderTypes, statusTypes, types, 1, PAGE_LIMIT);
        //处理按照换货原单退回申请单处理操作数据第一页
        reverseOrderByExchangeResult(result);
        //处理按照换货原单退回申请单处理操作数据大于2页以上数据
        if (result.getResult() != null){
            Long total = result.getResult().getTotal();
            Integer pageCount = total.intValue() % PAGE_LIMIT == 0 ? total.intValue() / PAGE_LIMIT : total.intValue() / PAGE_LIMIT + 1;
            for (int i = 2; i <= pageCount; i++) {
                // Later pages use the same three filters as page 1, so each row is matched the
                // same way.
                Response<Paging<OrderItemRefundTrack>> resultToMore = orderReadService.findRefundTrackByTypesAndStatusesAndTrackTypes(returnOrderTypes, statusTypes, types, i, PAGE_LIMIT);
                reverseOrderByExchangeResult(resultToMore);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("doReverseOrderByExchange() - end");
        }
    }

    /**
     * reverseOrderByExchangeResult(处理按照换货原单退回申请单处理操作数据)
     */
    private void reverseOrderByExchangeResult(Response<Paging<OrderItemRefundTrack>> result) {
        if (log.isDebugEnabled()) {
            log.debug("reverseOrderByExchangeResult(Response<Paging<OrderItemRefundTrack>>) - start");
        }

        if (result.getResult() != null){
            List<OrderItemRefundTrack> orderItemRefundTrackList = result.getResult().getData();
            for (OrderItemRefundTrack orderItemRefundTrack : orderItemRefundTrackList) {
                FindReturnHistoriesResponseDto dto = gomeOrderProcessService.findReturnHistories(orderItemRefundTrack.getOutRefundTrackId());
                // Only the first shipping group's details are passed on, and a track with no
                // groups is skipped without a log line.
                if (dto.getShippingGroups() != null && dto.getShippingGroups().size() > 0) {
                    gomeOrderRecordsService.reverseOrderByExchange(dto.getShippingGroups().get(0).getDetails(), orderItemRefundTrack);
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("reverseOrderByExchangeResult(Response<Paging<OrderItemRefundTrack>>) - end");
        }
    }

    /**
     * doReverseOrderByReturn(处理按照退货原单退回申请单处理操作数据)
     */
    @Scheduled(cron = "0 0 * * * *")
    public void doReverseOrderByReturn() {

        List<Integer> returnOrderTypes = new ArrayList<>();
        // Return tracks are picked up only in buyer-delivered status, one status fewer than the
        // exchange job uses.
        returnOrderTypes.add(OrderItemRefundTrack.TrackType.AFTER_RETURNS.value());

        List<Integer> statusTypes = new ArrayList<>();
        statusTypes.add(AfterSaleStatus.BUYER_DELIVERED.value());

        //商城类型
        List<Integer> types = new ArrayList<>();
        types.add(GomeOrderType.GOME_ONLINE.value());
        Response<Paging<OrderItemRefundTrack>> result = orderReadService.findRefundTrackByTypesAndStatusesAndTrackTypes(returnOrderTypes, statusTypes, types, 1, PAGE_LIMIT);
        //处理按照退货原单退回申请单处理操作数据
        reverseOrderByReturn(result);

        if (result.getResult() != null){
            Long total = result.getResult().getTotal();
            Integer pageCount = total.intValue() % PAGE_LIMIT == 0 ? total.intValue() / PAGE_LIMIT : total.intValue() / PAGE_LIMIT + 1;
            for (int i = 2; i <= pageCount; i++) {
                Response<Paging<OrderItemRefundTrack>> resultToMore = orderReadService.findRefundTrackByTypesAndStatusesAndTrackTypes(returnOrderTypes, statusTypes, types, i, PAGE_LIMIT);
                reverseOrderByReturn(resultToMore);
            }
        }
    }

    /**
     * reverseOrderByReturn(处理按照退货原单退回申请单处理操作数据)
     */
    private void reverseOrderByReturn(Response<Paging<OrderItemRefundTrack>> result) {
        // Follows the same flow as the exchange handler, but the details go to
        // reverseOrderByReturn on the records service.
        if (result.getResult() != null){
            List<OrderItemRefundTrack> orderItemRefundTrackList = result.getResult().getData();
            for (OrderItemRefundTrack orderItemRefundTrack : orderItemRefundTrackList) {
                FindReturnHistoriesResponseDto dto = gomeOrderProcessService.findReturnHistories(orderItemRefundTrack.getOutRefundTrackId());
                if (dto.getShippingGroups() != null && dto.getShippingGroups().size() > 0) {
                    gomeOrderRecordsService.reverseOrderByReturn(dto.getShippingGroups().get(0).getDetails(), orderItemRefundTrack);
                }
            }
        }
    }

}
