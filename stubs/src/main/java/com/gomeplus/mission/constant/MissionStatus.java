// Stand-in for the mission centre's the statuses of a mission group or mission.
package com.gomeplus.mission.constant;

public enum MissionStatus {
    STANDBY(0), ONLINE(1), OFFLINE(2);

    public final int code;

    MissionStatus(int code) {
        this.code = code;
    }

    /** The status with the code; null if none. */
    public static MissionStatus ofCode(Integer code) {
        for (MissionStatus status : values()) {
            if (code != null && status.code == code) {
                return status;
            }
        }
        return null;
    }
}
