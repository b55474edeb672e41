// Stand-in for the trade centre's order (and order item) statuses.
package io.terminus.ecp.trade.enums;

public enum Status {
    WAIT_FOR_PAY(0), PAID(1), DELIVERD(2), DONE(3), OL_BUYER_WAIT_FOR_REFUND(4), BUYER_REJECT(5),
    BUYER_CANCEL(-1), SELLER_CANCEL(-2), SYSTEM_CANCEL(-3), REFUNDED(-4);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
