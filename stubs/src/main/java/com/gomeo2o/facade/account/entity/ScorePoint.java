// Stand-in for the account centre's score point (an event that earns score under a rule).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ScorePoint implements Serializable {
    private Long id;
    private String code;
    private String name;
    private Long ruleId;
    private Integer isEnable;
    private Integer isDelete;
    private Integer version;
    private String creator;
    private Date createTime;
    private Date updateTime;
}
