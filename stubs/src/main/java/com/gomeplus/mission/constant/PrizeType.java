// Stand-in for the mission centre's the kinds of mission prize.
package com.gomeplus.mission.constant;

public enum PrizeType {
    GOME_CASH(1);

    public final int code;

    PrizeType(int code) {
        this.code = code;
    }
}
