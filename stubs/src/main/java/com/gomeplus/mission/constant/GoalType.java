// Stand-in for the mission centre's the kinds of mission goal.
package com.gomeplus.mission.constant;

public enum GoalType {
    DELIVERED(1), ITEM_IN_RANGE(2);

    public final int code;

    GoalType(int code) {
        this.code = code;
    }
}
