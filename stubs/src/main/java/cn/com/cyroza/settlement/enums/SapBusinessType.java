// Stand-in for the settlement module's SAP voucher kinds: summed and verified receipts of payments.
package cn.com.cyroza.settlement.enums;

public enum SapBusinessType {
    RECEIVE_PAYMENT_SUMMED(1), RECEIVE_PAYMENT_VERIFIED(2);

    private final int value;

    SapBusinessType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
