// Stand-in for the pay module's refund request keys.
package cn.com.cyroza.pay.util;

public enum RefundColumnEnum {
    ORDER_REFUND_TRACK_ID("orderRefundTrackId"), REASON("reason"), TRADE_NO("tradeNo"), REFUND_FEE("refundFee");

    public final String value;

    RefundColumnEnum(String value) {
        this.value = value;
    }
}
