// Stand-in implementation of the quest service over the QuestDto records; budgets are the BudgetTotal records.
package cn.com.cyroza.quest.service;

import cn.com.cyroza.quest.dto.BudgetDto;
import cn.com.cyroza.quest.dto.QuestDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BudgetTotal;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class QuestFacadeImpl implements QuestFacade {
    private final Store<QuestDto> quests;
    private final Store<BudgetTotal> budgets;

    public QuestFacadeImpl(Records records) {
        quests = records.of(QuestDto.class);
        budgets = records.of(BudgetTotal.class);
    }

    @Override
    public CommonResultEntity<List<QuestDto>> getQuests() {
        return new CommonResultEntity<>(0, "成功", quests.list());
    }

    @Override
    public CommonResultEntity<QuestDto> updateQuestSelective(long id, QuestDto quest) {
        quest.setId(id);
        quest.setUpdateTime(new Date());
        return quests.update(quest) ? new CommonResultEntity<>(0, "成功", quests.get(id)) : new CommonResultEntity<>(1, "任务不存在", null);
    }

    @Override
    public CommonResultEntity<Map> updateQuestDisbale(long questId, int disable) {
        QuestDto quest = quests.get(questId);
        if (quest == null) {
            return new CommonResultEntity<>(1, "任务不存在", null);
        }
        if (disable != 0 && disable != 1) {
            return new CommonResultEntity<>(2, "状态错误", null);
        }
        quest.setDisable(disable);
        quest.setUpdateTime(new Date());
        Map<String, Object> result = new HashMap<>();
        result.put("questId", questId);
        result.put("disable", disable);
        return new CommonResultEntity<>(0, "成功", result);
    }

    @Override
    public CommonResultEntity<BudgetDto> getBudgetInfo(String budgetNo) {
        BudgetTotal budget = budgets.findOne(b -> String.valueOf(b.getBudgetNo()).equals(budgetNo));
        if (budget == null) {
            return new CommonResultEntity<>(1, "预算不存在", null);
        }
        BudgetDto dto = new BudgetDto();
        BeanUtils.copyProperties(budget, dto, "budgetNo");
        dto.setBudgetNo(budgetNo);
        return new CommonResultEntity<>(0, "成功", dto);
    }
}
