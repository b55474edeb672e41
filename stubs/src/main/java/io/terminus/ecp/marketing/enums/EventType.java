// Stand-in for the marketing centre's kind of marketing event.
package io.terminus.ecp.marketing.enums;

public enum EventType {
    ACTIVITY(1), EVENT(2);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
