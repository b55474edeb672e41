// Stand-in implementation of the pay module's refund: it records the refund request as a PayChannel
// record (type 2) of the trade's payment (type 1) and answers by that payment's channel: "110001"
// pays back at once ("success"), channels starting with "ebc" answer "ebcRefund", others "running".
// It loads the balance-account statements from the BalanceAccount records (their loadCount goes up).
package cn.com.cyroza.pay.service.payment;

import cn.com.cyroza.pay.dto.PaymentOutResult;
import cn.com.cyroza.pay.model.BalanceAccount;
import cn.com.cyroza.pay.util.AliBlanceAccountColumnEnum;
import cn.com.cyroza.pay.util.PayChannelEnum;
import cn.com.cyroza.pay.util.RefundColumnEnum;
import cn.com.cyroza.pay.util.WechatBlanceAccountColumnEnum;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.pay.model.PayChannel;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class PaymentFacadeServiceImpl implements PaymentFacadeService {
    private final Store<PayChannel> channels;
    private final Store<BalanceAccount> statements;

    public PaymentFacadeServiceImpl(Records records) {
        channels = records.of(PayChannel.class);
        statements = records.of(BalanceAccount.class);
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

    @Override
    public CommonResultEntity<Integer> balanceAccountList(Map<String, Object> request) {
        Object channel = request.get(PayChannelEnum.CHANNEL_NAME.value);
        Date start, end;
        Object pageNo = 1, pageSize = Integer.MAX_VALUE;
        try {
            if (PayChannelEnum.WECHAT_SDK.value.equals(channel)) {
                SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                day.setLenient(false);
                start = day.parse(String.valueOf(request.get(WechatBlanceAccountColumnEnum.BILL_DATE.value)));
                end = new Date(start.getTime() + 86400000L);
            } else {
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time.setLenient(false);
                start = time.parse(String.valueOf(request.get(AliBlanceAccountColumnEnum.START_TIME.value)));
                end = time.parse(String.valueOf(request.get(AliBlanceAccountColumnEnum.END_TIME.value)));
                pageNo = request.get(AliBlanceAccountColumnEnum.PAGE_NO.value);
                pageSize = request.get(AliBlanceAccountColumnEnum.PAGE_SIZE.value);
            }
        } catch (ParseException e) {
            return new CommonResultEntity<>(1, "balance.account.date.invalid", null);
        }
        List<BalanceAccount> rows = statements.find(r -> Objects.equals(r.getChannel(), channel) && r.getAccountAt() != null
                && !r.getAccountAt().before(start) && r.getAccountAt().before(end));
        rows.sort(Comparator.comparing(BalanceAccount::getId));
        List<BalanceAccount> page = Store.page(rows, (Integer) pageNo, (Integer) pageSize).getData();
        page.forEach(r -> r.setLoadCount(r.getLoadCount() == null ? 1 : r.getLoadCount() + 1));
        return new CommonResultEntity<>(0, "success", page.size());
    }
}
