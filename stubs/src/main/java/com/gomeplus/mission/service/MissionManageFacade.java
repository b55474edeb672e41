// Stand-in for the mission centre's management service (remote in the original platform).
package com.gomeplus.mission.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeplus.mission.constant.MissionStatus;
import com.gomeplus.mission.dto.MissionDto;
import com.gomeplus.mission.dto.MissionEventDto;
import com.gomeplus.mission.dto.MissionGroupDto;
import com.gomeplus.mission.dto.MissionStatisticDto;

import java.util.List;

public interface MissionManageFacade {
    /** All groups, with their missions when withMissions. */
    CommonResultEntity<List<MissionGroupDto>> queryMissionGroups(boolean withMissions);

    CommonResultEntity<Void> changeMissionGroupStatus(Long groupId, MissionStatus status, String operator);

    /** Creates (without id, STANDBY) or updates the group; its events are taken by id from the known events. */
    CommonResultEntity<MissionGroupDto> saveMissionGroup(MissionGroupDto group, String operator);

    /** Creates or updates a mission of an existing group. */
    CommonResultEntity<MissionDto> saveMission(MissionDto mission, String operator);

    CommonResultEntity<List<MissionDto>> queryMissions(Long groupId);

    CommonResultEntity<List<MissionEventDto>> queryAllEvents();

    /** An online mission can't be removed. */
    CommonResultEntity<Void> removeMission(Long missionId);

    /** Per group: its missions, those online and the sum of their prizes. */
    CommonResultEntity<List<MissionStatisticDto>> queryMissionStatistics();
}
