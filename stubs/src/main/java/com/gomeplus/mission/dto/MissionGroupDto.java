// Stand-in for the mission centre's group of missions drawing on one budget.
package com.gomeplus.mission.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class MissionGroupDto implements Serializable {
    private Long id;
    private String name;
    private String budgetNo;
    private int groupType;
    private Date effectTime;
    private Date expireTime;
    private Integer status;
    private List<MissionEventDto> missionEvents;
    private List<MissionDto> missions;
    private String operator;
    private Date updateTime;
}
