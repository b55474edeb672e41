// Stand-in for the mission centre's prize of a mission (amount in cents).
package com.gomeplus.mission.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MissionPrizeDto implements Serializable {
    private Long amount;
    private Integer type;
}
