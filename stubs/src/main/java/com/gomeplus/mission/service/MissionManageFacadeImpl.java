// Stand-in implementation of the mission management service over the MissionGroupDto, MissionDto
// and MissionEventDto records.
package com.gomeplus.mission.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.entity.CommonResultEntity.fail;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeplus.mission.constant.MissionStatus;
import com.gomeplus.mission.dto.MissionDto;
import com.gomeplus.mission.dto.MissionEventDto;
import com.gomeplus.mission.dto.MissionGroupDto;
import com.gomeplus.mission.dto.MissionPrizeDto;
import com.gomeplus.mission.dto.MissionStatisticDto;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class MissionManageFacadeImpl implements MissionManageFacade {
    private final Store<MissionGroupDto> groups;
    private final Store<MissionDto> missions;
    private final Store<MissionEventDto> events;

    public MissionManageFacadeImpl(Records records) {
        groups = records.of(MissionGroupDto.class);
        missions = records.of(MissionDto.class);
        events = records.of(MissionEventDto.class);
    }

    private List<MissionDto> missionsOf(Long groupId) {
        return missions.find(m -> m.getGroup() != null && Objects.equals(m.getGroup().getId(), groupId));
    }

    @Override
    public CommonResultEntity<List<MissionGroupDto>> queryMissionGroups(boolean withMissions) {
        return ok(groups.list().stream().map(g -> {
            MissionGroupDto copy = new MissionGroupDto();
            BeanUtils.copyProperties(g, copy);
            copy.setMissions(withMissions ? missionsOf(g.getId()) : null);
            return copy;
        }).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<Void> changeMissionGroupStatus(Long groupId, MissionStatus status, String operator) {
        MissionGroupDto group = groups.get(groupId);
        if (group == null) {
            return fail(1, "任务组不存在");
        }
        if (status == null) {
            return fail(2, "状态错误");
        }
        group.setStatus(status.code);
        group.setOperator(operator);
        group.setUpdateTime(new Date());
        return ok(null);
    }

    @Override
    public CommonResultEntity<MissionGroupDto> saveMissionGroup(MissionGroupDto group, String operator) {
        if (group.getMissionEvents() != null) {
            group.setMissionEvents(group.getMissionEvents().stream().map(e -> events.get(e.getId()))
                    .filter(Objects::nonNull).collect(Collectors.toList()));
        }
        group.setMissions(null);
        group.setOperator(operator);
        group.setUpdateTime(new Date());
        if (group.getId() == null) {
            group.setStatus(MissionStatus.STANDBY.code);
            groups.create(group);
        } else if (!groups.update(group)) {
            return fail(1, "任务组不存在");
        }
        return ok(groups.get(group.getId()));
    }

    @Override
    public CommonResultEntity<MissionDto> saveMission(MissionDto mission, String operator) {
        if (mission.getGroup() == null || groups.get(mission.getGroup().getId()) == null) {
            return fail(1, "任务组不存在");
        }
        mission.setOperator(operator);
        mission.setUpdateTime(new Date());
        if (mission.getId() == null) {
            missions.create(mission);
        } else if (!missions.update(mission)) {
            return fail(1, "任务不存在");
        }
        return ok(missions.get(mission.getId()));
    }

    @Override
    public CommonResultEntity<List<MissionDto>> queryMissions(Long groupId) {
        return ok(missionsOf(groupId));
    }

    @Override
    public CommonResultEntity<List<MissionEventDto>> queryAllEvents() {
        return ok(events.list());
    }

    @Override
    public CommonResultEntity<Void> removeMission(Long missionId) {
        MissionDto mission = missions.get(missionId);
        if (mission == null) {
            return fail(1, "任务不存在");
        }
        if (Objects.equals(mission.getMissionStatus(), MissionStatus.ONLINE.code)) {
            return fail(2, "任务已上线，不能删除");
        }
        missions.delete(missionId);
        return ok(null);
    }

    @Override
    public CommonResultEntity<List<MissionStatisticDto>> queryMissionStatistics() {
        return ok(groups.list().stream().map(g -> {
            List<MissionDto> of = missionsOf(g.getId());
            MissionStatisticDto statistic = new MissionStatisticDto();
            statistic.setGroupId(g.getId());
            statistic.setGroupName(g.getName());
            statistic.setStatus(g.getStatus());
            statistic.setMissionCount(of.size());
            statistic.setOnlineMissionCount((int) of.stream().filter(m -> Objects.equals(m.getMissionStatus(), MissionStatus.ONLINE.code)).count());
            statistic.setPrizeAmount(of.stream().filter(m -> m.getPrizes() != null).flatMap(m -> m.getPrizes().stream())
                    .map(MissionPrizeDto::getAmount).filter(Objects::nonNull).mapToLong(Long::longValue).sum());
            return statistic;
        }).collect(Collectors.toList()));
    }
}
