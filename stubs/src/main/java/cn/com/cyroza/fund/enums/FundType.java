// Stand-in for the fund module's operation kinds: a seller's deposit or service fee.
package cn.com.cyroza.fund.enums;

public enum FundType {
    DEPOSIT(1), SERVICE_FEE(2);

    private final int value;

    FundType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The kind with this value, or null. */
    public static FundType from(Integer value) {
        for (FundType type : values()) {
            if (type.value().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
