// Stand-in for the mission centre's statistics of a mission group.
package com.gomeplus.mission.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MissionStatisticDto implements Serializable {
    private Long groupId;
    private String groupName;
    private Integer status;
    private int missionCount;
    private int onlineMissionCount;
    private long prizeAmount;
}
