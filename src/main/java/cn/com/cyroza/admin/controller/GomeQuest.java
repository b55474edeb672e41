/*
 * Exposes quest administration over HTTP as thin pass-throughs: listing quests, saving a quest by
 * id, toggling whether a quest is disabled, and reading budget details by budget number. Each
 * handler forwards its parameters to QuestFacade and returns the facade's CommonResultEntity as
 * JSON without changing it.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.quest.dto.BudgetDto;
import cn.com.cyroza.quest.dto.QuestDto;
import cn.com.cyroza.quest.service.QuestFacade;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/quest")
public class GomeQuest {

    private static final Logger log = LoggerFactory.getLogger(GomeQuest.class);

    @Autowired
    QuestFacade questFacade ;

    @RequestMapping(value = "/query",method = RequestMethod.GET,produces = "application/json" )
    @ResponseBody
    public CommonResultEntity<List<QuestDto>> query(){
        return questFacade.getQuests();
    }

    @RequestMapping(value = "/save",method = RequestMethod.POST,produces = "application/json" )
    @ResponseBody
    public CommonResultEntity<QuestDto> save(long id, QuestDto record){
        return questFacade.updateQuestSelective(id, record);
    }

    //禁用打开某个任务
    @RequestMapping(value = "/update_questUse",method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<Map> updateQuestUse(long questId,int disbale){
        // The disbale value is passed through unchecked, and the facade decides what each value
        // means.
        return questFacade.updateQuestDisbale(questId, disbale);
    }

    /**
     * 根据预算编号，查询预算详情
     * @param budgetNo
     * @return
     */
    @RequestMapping(value = "/budgetInfo",method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<BudgetDto> getBudgetInfo(String budgetNo){
        // budgetNo is optional request data here, so it reaches the facade as null when absent.
        return questFacade.getBudgetInfo(budgetNo);
    }


}
