// Stand-in for the trade centre's after-sale (refund track) statuses.
package io.terminus.ecp.trade.enums;

public enum AfterSaleStatus {
    APPLY_REFUND(-1), AGREE_REFUND(-2), REFUSE_REFUND(-3), REJECT_WAIT_REFUND(-4),
    APPLY_RETURN(-5), AGREE_RETURN(-6), BUYER_DELIVERED(-7), REFUSE_RETURN(-8),
    EXCHANGES_SELLER_DELIVER(-9), REFUNDING(-10), REFUNDED(-11), EXCHANGES_BUYER_REJECT(-12),
    CANCELED(-13), EXCHANGES_DONE(-14);

    private final int value;

    AfterSaleStatus(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
