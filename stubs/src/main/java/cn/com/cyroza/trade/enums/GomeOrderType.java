// Stand-in for the trade module's order types.
package cn.com.cyroza.trade.enums;

public enum GomeOrderType {
    GOME_ONLINE(2);

    private final int value;

    GomeOrderType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
