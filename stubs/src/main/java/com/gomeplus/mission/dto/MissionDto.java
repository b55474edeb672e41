// Stand-in for the mission centre's mission.
package com.gomeplus.mission.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class MissionDto implements Serializable {
    private Long id;
    private String name;
    private Integer goalType;
    private String description;
    private Integer missionStatus;
    private Integer timeLimit;
    private String budgetNo;
    private Integer sn;
    private MissionGroupDto group;
    private List<MissionPrizeDto> prizes;
    private List<MissionGoalDto> goals;
    private String operator;
    private Date updateTime;
}
