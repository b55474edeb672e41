// Stand-in implementation of the trade centre's order read, write, refund-request and trade services
// over the Order, OrderItem, OrderTrack, OrderItemRefundTrack, OrderComment, OrderJobData and
// LogisticsInfo records. Admins and operators act for any seller; other users only for their own orders.
package io.terminus.ecp.trade.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.enums.AfterSaleStatus;
import io.terminus.ecp.trade.enums.Status;
import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.ecp.trade.model.LogisticsInfo;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderComment;
import io.terminus.ecp.trade.model.OrderItem;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.ecp.trade.model.OrderJobData;
import io.terminus.ecp.trade.model.OrderTrack;
import io.terminus.ecp.trade.model.statistics.OrderStatistics;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.joda.time.format.DateTimeFormat;
import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl implements OrderReadService, OrderWriteService, OrderRefundService, TradeWriteService {
    /** Track statuses after which an item may be asked a refund again. */
    private static final List<Integer> ENDED = Arrays.asList(AfterSaleStatus.REFUSE_REFUND.value(),
            AfterSaleStatus.REFUSE_RETURN.value(), AfterSaleStatus.CANCELED.value());

    private final Store<Order> orders;
    private final Store<OrderItem> items;
    private final Store<OrderTrack> orderTracks;
    private final Store<OrderItemRefundTrack> refundTracks;
    private final Store<OrderComment> comments;
    private final Store<OrderJobData> jobs;
    private final Store<LogisticsInfo> logistics;
    private final Store<ExpressInfo> expresses;

    public OrderServiceImpl(Records records) {
        orders = records.of(Order.class);
        items = records.of(OrderItem.class);
        orderTracks = records.of(OrderTrack.class);
        refundTracks = records.of(OrderItemRefundTrack.class);
        comments = records.of(OrderComment.class);
        jobs = records.of(OrderJobData.class);
        logistics = records.of(LogisticsInfo.class);
        expresses = records.of(ExpressInfo.class);
    }

    static boolean is(Integer status, Status expected) {
        return Objects.equals(status, expected.value());
    }

    static boolean mayActAsSeller(BaseUser user, Long sellerId) {
        return user != null && (Objects.equals(user.getType(), User.TYPE.ADMIN.toNumber())
                || Objects.equals(user.getType(), User.TYPE.OPERATOR.toNumber()) || Objects.equals(user.getId(), sellerId));
    }

    private static <T> List<T> byId(List<T> rows, java.util.function.Function<T, Long> id) {
        rows.sort(Comparator.comparing(id));
        return rows;
    }

    @Override
    public Response<List<Order>> findOrderByIds(List<Long> ids) {
        return Response.ok(ids.stream().map(orders::get).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    @Override
    public Response<Order> findOrderById(Long id) {
        Order order = orders.get(id);
        return order == null ? Response.fail("order.not.found") : Response.ok(order);
    }

    @Override
    public Response<List<OrderTrack>> findOrderTrackByOrderIds(List<Long> orderIds) {
        return Response.ok(orderTracks.find(t -> orderIds.contains(t.getOrderId())));
    }

    @Override
    public Response<OrderTrack> findOrderTrackByOrderId(Long orderId) {
        OrderTrack track = orderTracks.findOne(t -> Objects.equals(t.getOrderId(), orderId));
        return track == null ? Response.fail("order.track.not.found") : Response.ok(track);
    }

    @Override
    public Response<Paging<Order>> findOrderByTypeAndStatuses(Integer type, List<Integer> statuses, int pageNo, Integer size) {
        return Response.ok(Store.page(byId(orders.find(o -> Objects.equals(o.getType(), type)
                && statuses.contains(o.getStatus())), Order::getId), pageNo, size));
    }

    @Override
    public Response<Paging<OrderItemRefundTrack>> findRefundTrackByTypesAndStatusesAndTrackTypes(
            List<Integer> types, List<Integer> statuses, List<Integer> trackTypes, int pageNo, Integer size) {
        return Response.ok(Store.page(byId(refundTracks.find(t -> types.contains(t.getType()) && statuses.contains(t.getStatus())
                && orders.get(t.getOrderId()) != null && trackTypes.contains(orders.get(t.getOrderId()).getType())),
                OrderItemRefundTrack::getId), pageNo, size));
    }

    private static boolean within(Date at, Date startAt, Date endAt) {
        return at != null && (startAt == null || !at.before(startAt)) && (endAt == null || at.before(endAt));
    }

    private static boolean paid(Order order) {
        return order != null && (is(order.getStatus(), Status.PAID) || is(order.getStatus(), Status.DELIVERD) || is(order.getStatus(), Status.DONE));
    }

    @Override
    public Response<Paging<OrderTrack>> findNeedSettlementOrders(Date startAt, Date endAt, int pageNo, int size,
                                                                 Long sellerId, Integer type, Integer payType) {
        return Response.ok(Store.page(byId(orderTracks.find(t -> {
            Order order = orders.get(t.getOrderId());
            return order != null && is(order.getStatus(), Status.DONE) && within(order.getUpdatedAt(), startAt, endAt)
                    && (sellerId == null || sellerId.equals(order.getSellerId())) && (type == null || type.equals(order.getType()))
                    && (payType == null || payType.equals(t.getPayType()));
        }), OrderTrack::getId), pageNo, size));
    }

    @Override
    public Response<Paging<OrderItemRefundTrack>> findOrderItemRefundTracks(Date startAt, Date endAt, int pageNo, int size,
                                                                            OrderItemRefundTrack.TrackType trackType, Long orderId, Integer status) {
        return Response.ok(Store.page(byId(refundTracks.find(t -> trackType.value().equals(t.getType())
                && within(t.getRefundAt(), startAt, endAt) && (orderId == null || orderId.equals(t.getOrderId()))
                && (status == null || status.equals(t.getStatus()))), OrderItemRefundTrack::getId), pageNo, size));
    }

    @Override
    public Response<OrderStatistics> dailyOrderStatistics(String startAt, String endAt) {
        org.joda.time.format.DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        Date from = format.parseDateTime(startAt).toDate();
        Date to = format.parseDateTime(endAt).toDate();
        List<OrderItem> bought = items.find(i -> {
            Order order = orders.get(i.getOrderId());
            return paid(order) && within(order.getCreatedAt(), from, to);
        });
        Function<Function<OrderItem, Long>, Integer> distinct = key -> (int) bought.stream().map(key).filter(Objects::nonNull).distinct().count();
        OrderStatistics statistics = new OrderStatistics();
        statistics.setDBrandId(distinct.apply(OrderItem::getBrandId));
        statistics.setDItemId(distinct.apply(OrderItem::getItemId));
        statistics.setDSellerId(distinct.apply(OrderItem::getSellerId));
        return Response.ok(statistics);
    }

    @Override
    public Response<List<Order>> findOrdersByCreatedAt(Date startAt, Date endAt) {
        return Response.ok(byId(orders.find(o -> within(o.getCreatedAt(), startAt, endAt)), Order::getId));
    }

    /** The order, when it exists and the user may act as its seller. */
    private Response<Order> sellerOrder(Long orderId, BaseUser user) {
        Order order = orders.get(orderId);
        if (order == null) {
            return Response.fail("order.not.found");
        }
        return mayActAsSeller(user, order.getSellerId()) ? Response.ok(order) : Response.fail("order.not.belong.to.seller");
    }

    @Override
    public Response<Boolean> deliver(Long orderId, Long expressId, String waybillNo, BaseUser user) {
        Response<Order> order = sellerOrder(orderId, user);
        if (!order.isSuccess()) {
            return Response.fail(order.getError());
        }
        if (!is(order.getResult().getStatus(), Status.PAID)) {
            return Response.fail("order.status.not.allow.deliver");
        }
        if (expressId != null && expresses.get(expressId) == null) {
            return Response.fail("express.not.found");
        }
        order.getResult().setStatus(Status.DELIVERD.value());
        order.getResult().setUpdatedAt(new Date());
        LogisticsInfo info = new LogisticsInfo();
        info.setOrderId(orderId);
        info.setType(LogisticsInfo.Type.SEND.toNumber());
        info.setExpressId(expressId);
        info.setWaybillNo(waybillNo);
        info.setUpdatedAt(new Date());
        logistics.create(info);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateDeliver(Long orderId, Long expressId, String waybillNo, BaseUser user) {
        Response<Order> order = sellerOrder(orderId, user);
        if (!order.isSuccess()) {
            return Response.fail(order.getError());
        }
        if (!is(order.getResult().getStatus(), Status.DELIVERD)) {
            return Response.fail("order.status.not.allow.deliver.modify");
        }
        if (expresses.get(expressId) == null) {
            return Response.fail("express.not.found");
        }
        LogisticsInfo info = logistics.findOne(l -> Objects.equals(l.getOrderId(), orderId)
                && Objects.equals(l.getType(), LogisticsInfo.Type.SEND.toNumber()));
        if (info == null) {
            return Response.fail("logistics.not.found");
        }
        info.setExpressId(expressId);
        info.setWaybillNo(waybillNo);
        info.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> cancelBySeller(Long orderId, BaseUser user) {
        Response<Order> order = sellerOrder(orderId, user);
        if (!order.isSuccess()) {
            return Response.fail(order.getError());
        }
        if (!is(order.getResult().getStatus(), Status.WAIT_FOR_PAY) && !is(order.getResult().getStatus(), Status.PAID)) {
            return Response.fail("order.status.not.allow.cancel");
        }
        order.getResult().setStatus(Status.SELLER_CANCEL.value());
        order.getResult().setUpdatedAt(new Date());
        return Response.ok(true);
    }

    /** Moves the latest after-sale track of the item from one of the given statuses to another. */
    private Response<Boolean> moveTrack(Long orderItemId, BaseUser user, AfterSaleStatus to, AfterSaleStatus... from) {
        OrderItem item = items.get(orderItemId);
        if (item == null) {
            return Response.fail("order.item.not.found");
        }
        if (!mayActAsSeller(user, item.getSellerId())) {
            return Response.fail("order.not.belong.to.seller");
        }
        OrderItemRefundTrack track = refundTracks.find(t -> Objects.equals(t.getOrderItemId(), orderItemId)).stream()
                .max(Comparator.comparing(OrderItemRefundTrack::getId)).orElse(null);
        if (track == null) {
            return Response.fail("refund.track.not.found");
        }
        if (Arrays.stream(from).noneMatch(s -> s.value().equals(track.getStatus()))) {
            return Response.fail("refund.track.status.not.allow");
        }
        track.setStatus(to.value());
        if (to == AfterSaleStatus.AGREE_REFUND || to == AfterSaleStatus.AGREE_RETURN) {
            track.setAgreeRefundAt(new Date());
        }
        if (to == AfterSaleStatus.REFUNDED) {
            track.setRefundAt(new Date());
            item.setStatus(Status.REFUNDED.value());
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> agreeRefund(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.AGREE_REFUND, AfterSaleStatus.APPLY_REFUND);
    }

    @Override
    public Response<Boolean> confirmRefund(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.REFUNDED, AfterSaleStatus.AGREE_REFUND);
    }

    @Override
    public Response<Boolean> refuseRefund(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.REFUSE_REFUND, AfterSaleStatus.APPLY_REFUND);
    }

    @Override
    public Response<Boolean> agreeReturns(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.AGREE_RETURN, AfterSaleStatus.APPLY_RETURN);
    }

    @Override
    public Response<Boolean> confirmReturns(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.REFUNDED, AfterSaleStatus.AGREE_RETURN, AfterSaleStatus.BUYER_DELIVERED);
    }

    @Override
    public Response<Boolean> refuseReturns(Long orderItemId, BaseUser user) {
        return moveTrack(orderItemId, user, AfterSaleStatus.REFUSE_RETURN, AfterSaleStatus.APPLY_RETURN);
    }

    @Override
    public Response<String> refundRequest(Long orderItemId, BaseUser user) {
        OrderItem item = items.get(orderItemId);
        if (item == null) {
            return Response.fail("order.item.not.found");
        }
        if (user == null || !Objects.equals(user.getId(), item.getBuyerId())) {
            return Response.fail("order.not.belong.to.buyer");
        }
        boolean paid = is(item.getStatus(), Status.PAID);
        if (!paid && !is(item.getStatus(), Status.DELIVERD)) {
            return Response.fail("order.item.status.not.allow.refund");
        }
        if (refundTracks.findOne(t -> orderItemId.equals(t.getOrderItemId()) && !ENDED.contains(t.getStatus())) != null) {
            return Response.fail("refund.track.exists");
        }
        OrderItemRefundTrack track = new OrderItemRefundTrack();
        track.setOrderId(item.getOrderId());
        track.setOrderItemId(orderItemId);
        track.setBuyerId(item.getBuyerId());
        track.setType((paid ? OrderItemRefundTrack.TrackType.REFUND : OrderItemRefundTrack.TrackType.AFTER_RETURNS).value());
        track.setStatus((paid ? AfterSaleStatus.APPLY_REFUND : AfterSaleStatus.APPLY_RETURN).value());
        track.setRefundAmount(item.getFee());
        track.setApplyAt(new Date());
        return Response.ok(String.valueOf(refundTracks.create(track)));
    }

    @Override
    public Response<Boolean> batchUpdateOrderComment(List<Long> ids, Integer status) {
        if (ids.stream().anyMatch(id -> comments.get(id) == null)) {
            return Response.fail("order.comment.not.found");
        }
        Date now = new Date();
        for (Long id : ids) {
            comments.get(id).setStatus(status);
            comments.get(id).setUpdatedAt(now);
        }
        return Response.ok(true);
    }

    private Response<Integer> dump(Predicate<OrderComment> which) {
        List<OrderComment> found = comments.find(which);
        Date now = new Date();
        found.forEach(c -> c.setDumpedAt(now));
        return Response.ok(found.size());
    }

    @Override
    public Response<Integer> forDumpOrderComment() {
        return dump(c -> true);
    }

    @Override
    public Response<Integer> forDeltaDumpOrderComment() {
        return dump(c -> c.getDumpedAt() == null || (c.getUpdatedAt() != null && c.getUpdatedAt().after(c.getDumpedAt())));
    }

    @Override
    public Response<Integer> forShopDumpOrderComment(Long shopId) {
        return dump(c -> Objects.equals(c.getShopId(), shopId));
    }

    @Override
    public Response<Integer> executeOrderJobDataSchedule() {
        Date now = new Date();
        int done = 0;
        for (OrderJobData job : jobs.find(j -> Objects.equals(j.getStatus(), 0) && j.getExecuteAt() != null && !j.getExecuteAt().after(now))) {
            Order order = orders.get(job.getOrderId());
            boolean close = Objects.equals(job.getType(), 1);
            if (order != null && is(order.getStatus(), close ? Status.WAIT_FOR_PAY : Status.DELIVERD)) {
                order.setStatus((close ? Status.SYSTEM_CANCEL : Status.DONE).value());
                order.setUpdatedAt(now);
                job.setStatus(1);
                done++;
            } else {
                job.setStatus(-1);
            }
        }
        return Response.ok(done);
    }
}
