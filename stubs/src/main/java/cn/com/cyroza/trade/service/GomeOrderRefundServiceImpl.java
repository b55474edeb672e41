// Stand-in implementation of the trade module's after-sale read and write services over the
// OrderItemRefundTrack and Order records.
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.paydto.PayChannel;
import cn.com.cyroza.trade.dto.userdto.EcpLoginUser;
import io.terminus.ecp.trade.enums.AfterSaleStatus;
import io.terminus.ecp.trade.enums.Status;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.model.OrderItemRefundTrack;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeOrderRefundServiceImpl implements GomeOrderRefundReadService, GomeOrderRefundWriteService {
    /** Track statuses in which money may still be paid back. */
    private static final List<Integer> REFUNDABLE = Arrays.asList(AfterSaleStatus.APPLY_REFUND.value(), AfterSaleStatus.AGREE_REFUND.value(),
            AfterSaleStatus.REJECT_WAIT_REFUND.value(), AfterSaleStatus.AGREE_RETURN.value(), AfterSaleStatus.BUYER_DELIVERED.value(),
            AfterSaleStatus.REFUNDING.value());

    private final Store<OrderItemRefundTrack> refundTracks;
    private final Store<Order> orders;

    public GomeOrderRefundServiceImpl(Records records) {
        refundTracks = records.of(OrderItemRefundTrack.class);
        orders = records.of(Order.class);
    }

    @Override
    public Response<List<OrderItemRefundTrack>> findRefundTrackAllByOrderId(Long orderId) {
        List<OrderItemRefundTrack> found = refundTracks.find(t -> Objects.equals(t.getOrderId(), orderId));
        found.sort(Comparator.comparing(OrderItemRefundTrack::getId));
        return Response.ok(found);
    }

    @Override
    public Response<Boolean> gomeUpdateAgreeRefundAt(Long id) {
        OrderItemRefundTrack track = refundTracks.get(id);
        if (track == null) {
            return Response.fail("refund.track.not.found");
        }
        track.setAgreeRefundAt(new Date());
        return Response.ok(true);
    }

    /** The exchange track in the given status whose order's seller is the user. */
    private Response<OrderItemRefundTrack> exchange(Long id, Long sellerId, AfterSaleStatus status, boolean checkSeller) {
        OrderItemRefundTrack track = refundTracks.get(id);
        if (track == null || !OrderItemRefundTrack.TrackType.AFTER_EXCHANGES.value().equals(track.getType())) {
            return Response.fail("refund.track.not.found");
        }
        Order order = orders.get(track.getOrderId());
        if (checkSeller && (order == null || !Objects.equals(order.getSellerId(), sellerId))) {
            return Response.fail("order.not.belong.to.seller");
        }
        return status.value().equals(track.getStatus()) ? Response.ok(track) : Response.fail("refund.track.status.not.allow");
    }

    @Override
    public Response<Boolean> cancelAfterBuyerReject(Long id, io.terminus.ecp.user.dto.EcpLoginUser user) {
        Response<OrderItemRefundTrack> track = exchange(id, null, AfterSaleStatus.EXCHANGES_BUYER_REJECT, false);
        if (!track.isSuccess()) {
            return Response.fail(track.getError());
        }
        track.getResult().setStatus(AfterSaleStatus.CANCELED.value());
        Order order = orders.get(track.getResult().getOrderId());
        if (order != null) {
            order.setStatus(Status.SYSTEM_CANCEL.value());
            order.setUpdatedAt(new Date());
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> buyerReject(Long id, EcpLoginUser user) {
        Response<OrderItemRefundTrack> track = exchange(id, user == null ? null : user.getId(), AfterSaleStatus.EXCHANGES_SELLER_DELIVER, true);
        if (!track.isSuccess()) {
            return Response.fail(track.getError());
        }
        track.getResult().setStatus(AfterSaleStatus.EXCHANGES_BUYER_REJECT.value());
        return Response.ok(true);
    }

    private Response<OrderItemRefundTrack> refundable(Long id) {
        OrderItemRefundTrack track = refundTracks.get(id);
        if (track == null) {
            return Response.fail("refund.track.not.found");
        }
        return REFUNDABLE.contains(track.getStatus()) ? Response.ok(track) : Response.fail("refund.track.status.not.allow");
    }

    @Override
    public Response<Boolean> refund(PayChannel payChannel, Integer fee, String remark) {
        Response<OrderItemRefundTrack> track = refundable(payChannel.getRefundOrderId());
        if (!track.isSuccess()) {
            return Response.fail(track.getError());
        }
        track.getResult().setStatus(AfterSaleStatus.REFUNDED.value());
        track.getResult().setRefundAmount(fee);
        track.getResult().setRefundAt(payChannel.getRefundAt() == null ? new Date() : payChannel.getRefundAt());
        Order order = orders.get(track.getResult().getOrderId());
        if (order != null && (Status.OL_BUYER_WAIT_FOR_REFUND.value().equals(order.getStatus())
                || Status.BUYER_REJECT.value().equals(order.getStatus()))) {
            order.setStatus(Status.REFUNDED.value());
            order.setUpdatedAt(new Date());
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> gomeUpdateStatus(Long id, int status, Integer fee, String remark) {
        Response<OrderItemRefundTrack> track = refundable(id);
        if (!track.isSuccess()) {
            return Response.fail(track.getError());
        }
        track.getResult().setStatus(status);
        track.getResult().setRefundAmount(fee);
        return Response.ok(true);
    }
}
