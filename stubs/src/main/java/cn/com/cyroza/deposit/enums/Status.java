// Stand-in for the risk-deposit enum: a deposit is paid, then confirmed (OK) or rejected by finance.
package cn.com.cyroza.deposit.enums;

import java.util.Objects;

public enum Status {
    PAID(1), OK(2), REJECT(-1);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static Status from(Integer value) {
        for (Status status : values()) {
            if (Objects.equals(status.value, value)) {
                return status;
            }
        }
        return null;
    }
}
