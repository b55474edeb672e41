// Stand-in for the account centre's score rule.
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ScoreRule implements Serializable {
    private Long id;
    private String ruleName;
    private Integer ruleState;
    private String recordValue;
    private Integer recordTimeStr;
    private Date startTime;
    private Date endTime;
    private Integer dayTop;
    private Integer totalTop;
    private Integer singleTop;
    private String createOperator;
    private Date createTime;
}
