// Stand-in for the quest centre's quest (a task users complete for a reward in cents).
package cn.com.cyroza.quest.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class QuestDto implements Serializable {
    private Long id;
    private String name;
    private String description;
    private String budgetNo;
    private Integer rewardAmount;
    /** 0 enabled, 1 disabled. */
    private Integer disable;
    private Date updateTime;
}
