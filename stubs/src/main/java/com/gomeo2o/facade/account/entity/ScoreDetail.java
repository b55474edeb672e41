// Stand-in for the account centre's score ledger entry, also its query (deal time range).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class ScoreDetail implements Serializable {
    private Long id;
    private Long userId;
    private BigDecimal recordValue;
    private Integer state;
    private String creator;
    private Date dealTime;
    private Date siStartDealTime;
    private Date siEndDealTime;
}
