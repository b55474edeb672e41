// Stand-in for the quest centre's quest service (remote in the original platform).
package cn.com.cyroza.quest.service;

import cn.com.cyroza.quest.dto.BudgetDto;
import cn.com.cyroza.quest.dto.QuestDto;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.List;
import java.util.Map;

public interface QuestFacade {
    CommonResultEntity<List<QuestDto>> getQuests();

    /** Sets the given (non-null) properties of the quest; gives it. */
    CommonResultEntity<QuestDto> updateQuestSelective(long id, QuestDto quest);

    /** Enables (0) or disables (1) the quest. */
    CommonResultEntity<Map> updateQuestDisbale(long questId, int disable);

    CommonResultEntity<BudgetDto> getBudgetInfo(String budgetNo);
}
