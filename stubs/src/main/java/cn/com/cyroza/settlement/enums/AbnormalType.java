// Stand-in for the settlement module's abnormal-track kinds: a failed order settlement or channel sum.
package cn.com.cyroza.settlement.enums;

public enum AbnormalType {
    SETTLE(1), CHANNEL_SUM_DAILY(2), CHANNEL_SUM_DETAIL(3);

    private final int value;

    AbnormalType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The kind with this value, or null. */
    public static AbnormalType form(Integer value) {
        for (AbnormalType type : values()) {
            if (type.value().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
