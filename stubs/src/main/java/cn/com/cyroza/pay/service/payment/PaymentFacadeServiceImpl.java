// Stand-in implementation of the pay module's refund: it records the refund request as a PayChannel
// record (type 2) of the trade's payment (type 1) and answers by that payment's channel: "110001"
// pays back at once ("success"), channels starting with "ebc" answer "ebcRefund", others "running".
package cn.com.cyroza.pay.service.payment;

import cn.com.cyroza.pay.dto.PaymentOutResult;
import cn.com.cyroza.pay.util.PayChannelEnum;
import cn.com.cyroza.pay.util.RefundColumnEnum;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.pay.model.PayChannel;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class PaymentFacadeServiceImpl implements PaymentFacadeService {
    private final Store<PayChannel> channels;

    public PaymentFacadeServiceImpl(Records records) {
        channels = records.of(PayChannel.class);
    }

    private static CommonResultEntity<PaymentOutResult> fail(String message) {
        return new CommonResultEntity<>(1, message, null);
    }

    @Override
    public CommonResultEntity<PaymentOutResult> preRefund(Map<String, Object> request) {
        Object tradeNo = request.get(RefundColumnEnum.TRADE_NO.value);
        Object trackId = request.get(RefundColumnEnum.ORDER_REFUND_TRACK_ID.value);
        Object fee = request.get(RefundColumnEnum.REFUND_FEE.value);
        PayChannel paid = channels.findOne(c -> Objects.equals(c.getType(), 1) && c.getTradeNo() != null && c.getTradeNo().equals(tradeNo));
        if (paid == null) {
            return fail("pay.channel.not.found");
        }
        if (!Objects.equals(paid.getChannel(), request.get(PayChannelEnum.CHANNEL_NAME.value))) {
            return fail("pay.channel.mismatch");
        }
        if (trackId == null || channels.findOne(c -> Objects.equals(c.getType(), 2) && Objects.equals(String.valueOf(c.getRefundOrderId()), String.valueOf(trackId))) != null) {
            return fail("refund.exists");
        }
        int refunded = channels.find(c -> Objects.equals(c.getType(), 2) && paid.getTradeNo().equals(c.getTradeNo()))
                .stream().mapToInt(PayChannel::getFee).sum();
        if (!(fee instanceof Number) || ((Number) fee).intValue() <= 0 || refunded + ((Number) fee).intValue() > paid.getFee()) {
            return fail("refund.fee.invalid");
        }
        String retMsg = "110001".equals(paid.getChannel()) ? "success" : paid.getChannel().startsWith("ebc") ? "ebcRefund" : "running";
        PayChannel refund = new PayChannel();
        refund.setTradeNo(paid.getTradeNo());
        refund.setChannel(paid.getChannel());
        refund.setType(2);
        refund.setFee(((Number) fee).intValue());
        refund.setRefundOrderId(Long.valueOf(String.valueOf(trackId)));
        refund.setStatus("success".equals(retMsg) ? 1 : 0);
        refund.setRefundAt("success".equals(retMsg) ? new Date() : null);
        channels.create(refund);
        return new CommonResultEntity<>(0, retMsg, new PaymentOutResult(retMsg, refund));
    }
}
