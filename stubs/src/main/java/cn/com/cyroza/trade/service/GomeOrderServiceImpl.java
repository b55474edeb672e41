// Stand-in implementation of the trade module's order read, write and records services over the
// Order, OrderItem, OrderTrack and OrderItemRefundTrack records.
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.io.returnreq.response.FindReturnDetailDto;
import cn.com.cyroza.trade.dto.io.state.response.OrderStatusHistoryDto;
import cn.com.cyroza.trade.dto.userdto.EcpLoginUser;
import cn.com.cyroza.trade.dto.userdto.LoginUser;
import io.terminus.ecp.trade.enums.AfterSaleStatus;
import io.terminus.ecp.trade.enums.Status;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeOrderServiceImpl implements GomeOrderReadService, GomeOrderWriteService, GomeOrderRecordsService {
    private final Store<Order> orders;
    private final Store<OrderItem> items;
    private final Store<OrderTrack> orderTracks;
    private final Store<OrderItemRefundTrack> refundTracks;

    public GomeOrderServiceImpl(Records records) {
        orders = records.of(Order.class);
        items = records.of(OrderItem.class);
        orderTracks = records.of(OrderTrack.class);
        refundTracks = records.of(OrderItemRefundTrack.class);
    }

    private static <T> Response<T> found(T row, String error) {
        return row == null ? Response.fail(error) : Response.ok(row);
    }

    @Override
    public Response<OrderTrack> findOrderTrackByOrderId(Long orderId) {
        return found(orderTracks.findOne(t -> Objects.equals(t.getOrderId(), orderId)), "order.track.not.found");
    }

    @Override
    public Response<Order> findOrderById(Long id) {
        return found(orders.get(id), "order.not.found");
    }

    @Override
    public Response<OrderItemRefundTrack> findRefundTrackById(Long id) {
        return found(refundTracks.get(id), "refund.track.not.found");
    }

    @Override
    public Response<OrderItem> findOrderItemById(Long id) {
        return found(items.get(id), "order.item.not.found");
    }

    /** The order, when it exists, is the buyer's and is in one of the statuses. */
    private Response<Order> buyerOrder(Long orderId, Long buyerId, Status... statuses) {
        Order order = orders.get(orderId);
        if (order == null) {
            return Response.fail("order.not.found");
        }
        if (!Objects.equals(order.getBuyerId(), buyerId)) {
            return Response.fail("order.not.belong.to.buyer");
        }
        return Arrays.stream(statuses).anyMatch(s -> s.value().equals(order.getStatus())) ? Response.ok(order)
                : Response.fail("order.status.not.allow");
    }

    @Override
    public Response<Boolean> gomeCancelByBuyer(Long orderId, io.terminus.ecp.user.dto.LoginUser user) {
        Response<Order> order = buyerOrder(orderId, user == null ? null : user.getId(), Status.WAIT_FOR_PAY);
        if (!order.isSuccess()) {
            return Response.fail(order.getError());
        }
        order.getResult().setStatus(Status.BUYER_CANCEL.value());
        order.getResult().setUpdatedAt(new Date());
        return Response.ok(true);
    }

    private Long track(Order order, OrderItemRefundTrack.TrackType type, AfterSaleStatus status, String reason, Integer amount) {
        OrderItemRefundTrack track = new OrderItemRefundTrack();
        track.setOrderId(order.getId());
        track.setBuyerId(order.getBuyerId());
        track.setType(type.value());
        track.setStatus(status.value());
        track.setReason(reason);
        track.setRefundAmount(amount == null ? order.getFee() : amount);
        track.setApplyAt(new Date());
        return ((Number) refundTracks.create(track)).longValue();
    }

    @Override
    public Response<Long> gomeApplyRefund(Long orderId, EcpLoginUser user, String reason, Integer refundAmount) {
        Response<Order> order = buyerOrder(orderId, user == null ? null : user.getId(), Status.PAID, Status.DELIVERD);
        if (!order.isSuccess()) {
            return Response.fail(order.getError());
        }
        if (refundAmount != null && (refundAmount <= 0 || refundAmount > order.getResult().getFee())) {
            return Response.fail("refund.amount.invalid");
        }
        if (Status.DELIVERD.value().equals(order.getResult().getStatus())) {
            return Response.ok(track(order.getResult(), OrderItemRefundTrack.TrackType.AFTER_RETURNS, AfterSaleStatus.APPLY_RETURN, reason, refundAmount));
        }
        order.getResult().setStatus(Status.OL_BUYER_WAIT_FOR_REFUND.value());
        order.getResult().setUpdatedAt(new Date());
        return Response.ok(track(order.getResult(), OrderItemRefundTrack.TrackType.REFUND, AfterSaleStatus.APPLY_REFUND, reason, refundAmount));
    }

    @Override
    public Response<Boolean> buyerReject(Long orderId, LoginUser user) {
        Order order = orders.get(orderId);
        if (order == null) {
            return Response.fail("order.not.found");
        }
        if (user == null || !Objects.equals(order.getSellerId(), user.getId())) {
            return Response.fail("order.not.belong.to.seller");
        }
        if (!Status.DELIVERD.value().equals(order.getStatus())) {
            return Response.fail("order.status.not.allow");
        }
        order.setStatus(Status.BUYER_REJECT.value());
        order.setUpdatedAt(new Date());
        track(order, OrderItemRefundTrack.TrackType.REFUND, AfterSaleStatus.REJECT_WAIT_REFUND, "buyer.reject", null);
        return Response.ok(true);
    }

    private static <E extends Enum<E>> E named(Class<E> type, String name) {
        return Arrays.stream(type.getEnumConstants()).filter(e -> e.name().equals(name)).findFirst().orElse(null);
    }

    @Override
    public Response<Boolean> order(List<OrderStatusHistoryDto> statusHistories, Order order) {
        Status status = statusHistories.isEmpty() ? null : named(Status.class, statusHistories.get(statusHistories.size() - 1).getState());
        Order stored = orders.get(order.getId());
        if (status == null || stored == null) {
            return Response.fail("io.order.state.unknown");
        }
        if (!status.value().equals(stored.getStatus())) {
            stored.setStatus(status.value());
            stored.setUpdatedAt(new Date());
        }
        return Response.ok(true);
    }

    private Response<Boolean> reverse(List<FindReturnDetailDto> details, OrderItemRefundTrack track, OrderItemRefundTrack.TrackType type) {
        AfterSaleStatus status = details.isEmpty() ? null : named(AfterSaleStatus.class, details.get(details.size() - 1).getState());
        OrderItemRefundTrack stored = refundTracks.get(track.getId());
        if (status == null || stored == null || !type.value().equals(stored.getType())) {
            return Response.fail("io.return.state.unknown");
        }
        stored.setStatus(status.value());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> reverseOrderByExchange(List<FindReturnDetailDto> details, OrderItemRefundTrack track) {
        return reverse(details, track, OrderItemRefundTrack.TrackType.AFTER_EXCHANGES);
    }

    @Override
    public Response<Boolean> reverseOrderByReturn(List<FindReturnDetailDto> details, OrderItemRefundTrack track) {
        return reverse(details, track, OrderItemRefundTrack.TrackType.AFTER_RETURNS);
    }
}
