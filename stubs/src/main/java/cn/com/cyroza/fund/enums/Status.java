// Stand-in for the fund module's operation states: new, confirmed, cancelled.
package cn.com.cyroza.fund.enums;

public enum Status {
    INIT(0), CONFIRMED(1), CANCELLED(-1);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The state with this value, or null. */
    public static Status from(Integer value) {
        for (Status status : values()) {
            if (status.value().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
