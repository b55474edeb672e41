// Stand-in for the fund module's pay-advise states: waiting, paid, failed.
package cn.com.cyroza.fund.enums;

public enum PayStatus {
    WAIT(0), PAID(1), FAILED(-1);

    private final int value;

    PayStatus(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The state with this value, or null. */
    public static PayStatus from(Integer value) {
        for (PayStatus status : values()) {
            if (status.value().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
