// Stand-in for the account centre's rebate (coin) ledger entry (amounts in cents).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class RebateDetail implements Serializable {
    private Long id;
    private Long userId;
    private Integer dealType;
    private String orderNo;
    private BigDecimal merchantRebate;
    private BigDecimal platformRebate;
    private String creator;
    private Date createTime;
}
