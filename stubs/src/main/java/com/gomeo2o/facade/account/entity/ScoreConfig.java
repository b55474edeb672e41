// Stand-in for the account centre's score reset setting.
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ScoreConfig implements Serializable {
    private Long id;
    private String configName;
    private Date resetTime;
    private Integer resetRule;
    private Double resetValue;
    private Integer isEnable;
    private String createOperator;
    private Date updateTime;
}
