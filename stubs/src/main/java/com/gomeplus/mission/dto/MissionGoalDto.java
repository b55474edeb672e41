// Stand-in for the mission centre's goal of a mission.
package com.gomeplus.mission.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MissionGoalDto implements Serializable {
    private Long id;
    private Integer type;
    private Long targetValue;
    private String metadata;
}
