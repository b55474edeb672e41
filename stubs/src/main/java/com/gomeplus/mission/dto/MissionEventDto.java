// Stand-in for the mission centre's event that counts towards missions.
package com.gomeplus.mission.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MissionEventDto implements Serializable {
    private Long id;
    private String name;
    private String code;
}
