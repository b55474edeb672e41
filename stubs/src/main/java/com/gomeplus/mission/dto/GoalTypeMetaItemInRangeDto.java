// Stand-in for the mission centre's settings of an item-in-range goal (amounts in cents).
package com.gomeplus.mission.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class GoalTypeMetaItemInRangeDto implements Serializable {
    private Long targetValue;
    private Integer amountPerItem;
    private Integer min;
    private Integer max;
}
