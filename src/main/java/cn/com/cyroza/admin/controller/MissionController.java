/*
 * Exposes the admin HTTP endpoints for mission groups, missions, mission statistics and budget
 * lookup. Request parameters become mission DTOs and go to the mission management facade, while
 * budget queries go to the budget facade. Saving a mission runs setGoalsAndPrizes, which builds
 * goals through getGoal and sums their rewards into one prize, so the prize matches the goals it
 * was built from. Both save endpoints answer with a map holding the facade's code, object and
 * message, plus a fresh count of missions in the group from getMissionSize. Budget listings are
 * filtered to unexpired entries with a positive balance.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.PubMethod;
import cn.com.mx.social.utils.DateUtil;

import com.alibaba.fastjson.JSON;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.service.BudgetTotalFacade;
import com.gomeplus.mission.constant.GoalType;
import com.gomeplus.mission.constant.MissionStatus;
import com.gomeplus.mission.constant.PrizeType;
import com.gomeplus.mission.dto.GoalTypeMetaItemInRangeDto;
import com.gomeplus.mission.dto.MissionDto;
import com.gomeplus.mission.dto.MissionEventDto;
import com.gomeplus.mission.dto.MissionGoalDto;
import com.gomeplus.mission.dto.MissionGroupDto;
import com.gomeplus.mission.dto.MissionPrizeDto;
import com.gomeplus.mission.dto.MissionStatisticDto;
import com.gomeplus.mission.service.MissionManageFacade;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/mission")
public class MissionController {
    private static final Logger log = LoggerFactory.getLogger(MissionController.class);
    /**
     * Budget type that getBudgetNo uses when the caller sends none or sends 0.
     */
    private static final int BUDGET_TYPE = 1;
    /**
     * Scale factor that turns decimal reward amounts into whole hundredths before they are stored
     * as integers.
     */
    private static final int HUNDRED = 100;

    @Autowired
    private BudgetTotalFacade budgetTotalFacade;

    /**
     * required = false lets the context start without this bean; every mission endpoint below
     * calls it directly.
     */
    @Autowired(required = false)
    private MissionManageFacade missionManageFacade;

    @RequestMapping(value = "/groups", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<List<MissionGroupDto>> getMissionGroups(Integer pageNo, Integer pageSize) {
        log.info("Call method getMissionGroups(),with params({},{})", pageNo, pageSize);
        CommonResultEntity<List<MissionGroupDto>> groups = missionManageFacade.queryMissionGroups(true);
        log.info("getMissionGroups{},{}", groups.getCode(), groups.getMessage());
        return groups;
    }

    @RequestMapping(value = "/update_status", method = RequestMethod.PUT)
    @ResponseBody
    public CommonResultEntity<Void> updateStatus(Long id, Integer status) {
        BaseUser baseUser = UserUtil.getCurrentUser();
        // The integer code is mapped to a MissionStatus first, and the current user's name is
        // recorded as the operator of the change.
        CommonResultEntity<Void> res = missionManageFacade.changeMissionGroupStatus(id, MissionStatus.ofCode(status),
                baseUser.getName());
        log.info("updateStatus{},{}", res.getCode(), res.getMessage());
        return res;
    }

    @RequestMapping(value = "/save_group", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveGroup(Long groupId, String name, String budgetNo, int groupType, String effectTime,
                                         String expireTime, @RequestParam(value = "eventIds[]", required = false) Long[] eventIds) {
        Map<String, Object> result = new HashMap<>();
        MissionGroupDto group = new MissionGroupDto();
        // Only a positive id is set, so a null, zero or negative groupId leaves the group without
        // an id.
        if (groupId != null && groupId > 0) {
            group.setId(groupId);
        }
        // Each event id becomes a bare MissionEventDto holding only its id; with no eventIds[]
        // parameter the group's event list is left unset rather than empty.
        if (eventIds != null) {
            List<MissionEventDto> missionEvents = new ArrayList<>();
            for (Long eventId : eventIds) {
                MissionEventDto d = new MissionEventDto();
                d.setId(eventId);
                missionEvents.add(d);
            }
            group.setMissionEvents(missionEvents);
        }
        group.setName(name);
        group.setBudgetNo(budgetNo);
        group.setGroupType(groupType);
        group.setEffectTime(PubMethod.strToDate(effectTime));
        // The expire string goes through PubMethod.dateEndStr and is then parsed by the local
        // strToDate with the full date-time pattern, so that helper's output must match yyyy-MM-dd
        // HH:mm:ss or the expire time ends up null.
        group.setExpireTime(strToDate(PubMethod.dateEndStr(expireTime)));
        BaseUser baseUser = UserUtil.getCurrentUser();
        // The save is made under the current user's name, and the returned group's id is what the
        // mission count below is taken from.
        CommonResultEntity<MissionGroupDto> res = missionManageFacade.saveMissionGroup(group, baseUser.getName());
        log.info("saveGroup(..){},{}", res.getCode(), res.getMessage());
        result.put("code", res.getCode());
        result.put("businessObj", res.getBusinessObj());
        result.put("message", res.getMessage());
        // A failed save with no business object has no group to count, so its size is 0.
        result.put("missionSize", res.getBusinessObj() == null ? 0 : getMissionSize(res.getBusinessObj().getId()));
        return result;
    }

    @RequestMapping(value = "/save_mission", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveMission(Long missionId, Long groupId, String name, Integer timeLimit, Integer type,
                                           Long missionGoalId, @RequestParam(value = "goalIds[]", required = false) Long[] goalIds,
                                           @RequestParam(value = "amounts[]", required = false) Integer[] amounts, @RequestParam(value = "amountPerItems[]", required = false) Double[] amountPerItems,
                                           @RequestParam(value = "mins[]", required = false) Integer[] mins, @RequestParam(value = "maxs[]", required = false) Integer[] maxs,
                                           Integer sn, Integer needAmount, Double rewardAmount, String budgetNo, String description, Integer status) {
        Map<String, Object> result = new HashMap<>();
        MissionDto mission = new MissionDto();
        mission.setId(missionId);
        mission.setName(name);
        mission.setGoalType(type);
        mission.setDescription(description);
        if (status == null) {
            mission.setMissionStatus(MissionStatus.STANDBY.code);
        } else {
            mission.setMissionStatus(status);
        }
        // timeLimit arrives in days and is stored in seconds: 2 days gives 2 * 24 * 3600 = 172800.
        if (timeLimit != null) {
            mission.setTimeLimit(timeLimit * 24 * 3600);
        }
        mission.setBudgetNo(budgetNo);
        // A missing or negative sn is dropped, leaving sn unset on the DTO.
        if (sn != null && sn >= 0) {
            mission.setSn(sn);
        }


        // Only the id is filled in, which links the mission to its group without resending any
        // group data.
        MissionGroupDto group = new MissionGroupDto();
        group.setId(groupId);
        // Fills both the goals and the single prize on mission; see setGoalsAndPrizes for the
        // array preconditions.
        setGoalsAndPrizes(type, amounts, amountPerItems, mins, maxs, needAmount, rewardAmount, mission, missionGoalId, goalIds);
        mission.setGroup(group);

        BaseUser baseUser = UserUtil.getCurrentUser();
        CommonResultEntity<MissionDto> res = missionManageFacade.saveMission(mission, baseUser.getName());
        log.info("saveMission(){},{}", res.getCode(), res.getMessage());
        result.put("code", res.getCode());
        result.put("businessObj", res.getBusinessObj());
        result.put("message", res.getMessage());
        // The count uses the requested groupId rather than the saved mission, so it reflects the
        // group after this save; a failed count query yields 0.
        result.put("missionSize", getMissionSize(groupId));
        return result;
    }

    /**
     * Counts the missions in a group through queryMissions and returns 0 whenever the query is not
     * successful, so callers never receive a failure from it.
     */
    private int getMissionSize(Long groupId) {
        CommonResultEntity<List<MissionDto>> resMissions = missionManageFacade.queryMissions(groupId);
        log.info("getMissionSize(){},{}", resMissions.getCode(), resMissions.getMessage());
        int missionSize = 0;
        if (resMissions.isSuccess()) {
            missionSize = resMissions.getBusinessObj().size();
        }
        return missionSize;
    }

    @RequestMapping(value = "/mission_events", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<List<MissionEventDto>> getEvents() {
        CommonResultEntity<List<MissionEventDto>> events = missionManageFacade.queryAllEvents();
        log.info("getEvents(){},{}", events.getCode(), events.getMessage());
        return events;
    }

    /**
     * Builds the goal list for the mission's goal type and one prize whose amount is the sum of
     * all goal rewards in hundredths. Only DELIVERED and ITEM_IN_RANGE add goals; any other type
     * gets an empty goal list and a prize of 0.
     */
    private void setGoalsAndPrizes(Integer type, Integer[] amounts, Double[] amountPerItems,
                                   Integer[] mins, Integer[] maxs, Integer needAmount, Double rewardAmount, MissionDto mission, Long missionGoalId, Long[] goalIds) {
        List<MissionGoalDto> goals = new ArrayList<>();
        Integer totalReward = 0;
        if (GoalType.DELIVERED.code == type) {
            // rewardAmount is required for DELIVERED; 12.5 becomes 1250. It is rounded, so 0.29 *
            // 100 (28.999…) gives 29.
            int tempReward = (int) Math.round(rewardAmount * HUNDRED);
            // needAmount is the target value and must be non-null here because it is unboxed for
            // the cast; the goal id comes from missionGoalId, and min and max stay unset.
            MissionGoalDto goal = getGoal(type, (long) needAmount, tempReward, null, null, missionGoalId);
            goals.add(goal);
            totalReward += tempReward;
        }
        if (GoalType.ITEM_IN_RANGE.code == type) {
            // The loop runs over amounts, so amountPerItems, mins and maxs must be non-null and at
            // least as long; goalIds, when given, is indexed the same way.
            for (int i = 0; i < amounts.length; i++) {
                Integer amountPerItem = (int) Math.round(amountPerItems[i] * HUNDRED);
                Long goalId = null;
                // An absent or empty goalIds array leaves every goal id null, so these goals reach
                // the facade without ids.
                if (goalIds != null && goalIds.length > 0) {
                    goalId = goalIds[i];
                }
                MissionGoalDto goal = getGoal(type, (long) amounts[i], amountPerItem, mins[i], maxs[i], goalId);
                goals.add(goal);

                // Each range adds its item count times its per-item reward: amounts {2, 3} with
                // amountPerItems {1.5, 0.2} give 150 and 20, so the total is 2 * 150 + 3 * 20 =
                // 360.
                totalReward += amounts[i] * amountPerItem;
            }
        }

        List<MissionPrizeDto> prizes = new ArrayList<>();
        // Exactly one prize is built even when there are no goals, and it carries the summed
        // total.
        MissionPrizeDto prize = new MissionPrizeDto();
        prize.setAmount((long) totalReward);
        prize.setType(PrizeType.GOME_CASH.code);
        prizes.add(prize);

        mission.setPrizes(prizes);
        mission.setGoals(goals);
    }

    /**
     * Builds a goal whose metadata is the JSON form of a GoalTypeMetaItemInRangeDto holding the
     * same target value and the per-item reward; min and max are copied only when given, and the
     * id only when non-null.
     */
    private MissionGoalDto getGoal(Integer type, Long amount, Integer amountPerItem, Integer min, Integer max, Long goalId) {
        MissionGoalDto goal = new MissionGoalDto();
        goal.setType(type);
        goal.setTargetValue(amount);
        if (goalId != null) {
            goal.setId(goalId);
        }
        GoalTypeMetaItemInRangeDto dto = new GoalTypeMetaItemInRangeDto();
        dto.setTargetValue(amount);
        dto.setAmountPerItem(amountPerItem);
        if (max != null) {
            dto.setMax(max);
        }
        if (min != null) {
            dto.setMin(min);
        }
        String metaData = JSON.toJSONString(dto);
        goal.setMetadata(metaData);
        return goal;
    }

    @RequestMapping(value = "/del_mission/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public CommonResultEntity<Void> delMissionInfo(@PathVariable("id") Long id) {
        CommonResultEntity<Void> res = missionManageFacade.removeMission(id);
        log.info("delMissionInfo(){},{}", res.getCode(), res.getMessage());
        return res;
    }


    @RequestMapping(value = "/statistic", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<List<MissionStatisticDto>> getMissionStatistic() {
        CommonResultEntity<List<MissionStatisticDto>> res = missionManageFacade.queryMissionStatistics();
        log.info("getMissionStatistic(){},{}", res.getCode(), res.getMessage());
        return res;
    }

    @RequestMapping(value = "/get_budget", method = RequestMethod.GET)
    @ResponseBody
    public List<Map<String, Object>> getBudgetNo(Integer budgetType) {
        Map<String, Object> reqParam = new HashMap<>();
        if (budgetType == null || budgetType == 0) {
            budgetType = BUDGET_TYPE;
        }
        reqParam.put("budgetType", budgetType);
        List<Map<String, Object>> result = null;
        // The facade is queried with budgetType alone; on failure the endpoint returns an empty
        // list rather than null.
        CommonResultEntity<List<Map<String, Object>>> res = budgetTotalFacade.queryBudgetTotal(reqParam);
        log.info("getBudgetNo(){},{}", res.getCode(), res.getMessage());
        if (!res.isSuccess()) {
            log.error("budgetTotalFacade.queryBudgetTotal()", res.getMessage());
            result = new ArrayList<>();
        } else {
            result = res.getBusinessObj();
            // Expired or exhausted budgets are dropped before the list is returned.
            result = filterBudgetResult(result);
        }
        return result;
    }

    @RequestMapping(value = "/get_budget_param", method = RequestMethod.GET)
    @ResponseBody
    public BudgetTotal getBudgetByParam(String budgetType, String budgetNo) {
        // The query holds whichever of budgetType and budgetNo are non-empty, so a missing or
        // empty value is left out of the filter.
        Map<String, Object> reqParam = new HashMap<>();
        if (!StringUtil.isEmpty(budgetType)) {
            reqParam.put("budgetType", budgetType);
        }
        if (!StringUtil.isEmpty(budgetNo)) {
            reqParam.put("budgetNo", budgetNo);
        }
        CommonResultEntity<BudgetTotal> res = budgetTotalFacade.queryBudgetTotalByParamer(reqParam);
        log.info("getBudgetByParam(){},{}", res.getCode(), res.getMessage());
        // On failure an empty BudgetTotal is returned instead of null.
        BudgetTotal b = null;
        if (res.isSuccess()) {
            b = res.getBusinessObj();
        } else {
            b = new BudgetTotal();
            log.error("getBudgetByParam()", res.getMessage());
        }
        return b;
    }

    /**
     * Keeps a budget map only when the current time is not after its endTime and its budgetBa is
     * above zero; an entry with a balance of 0.00, or an endTime of yesterday, is dropped. Each
     * map must hold a Date under endTime and a BigDecimal under budgetBa. If reading the current
     * date throws ParseException, that entry is skipped and the loop goes on.
     */
    private List<Map<String, Object>> filterBudgetResult(List<Map<String, Object>> result) {
        //过滤过期或无余额的
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> map : result) {
            Date endTime = (Date) map.get("endTime");
            BigDecimal budgetBa = (BigDecimal) map.get("budgetBa");
            try {
                if (!DateUtil.getNowDate().after(endTime) && !(budgetBa.doubleValue() <= 0)) {
                    r.add(map);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    //String类型转换成Date类型
    private Date strToDate(String str) {
        // Parses with the full yyyy-MM-dd HH:mm:ss pattern and returns null when parsing fails,
        // after printing the stack trace.
        Date date = null;
        try {
            // A new SimpleDateFormat is made on each call because its instances hold mutable state
            // and must not be shared across request threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
