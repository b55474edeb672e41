// Stand-in for the account centre's advance ledger entry (amounts in cents).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class AdvanceDetail implements Serializable {
    private Long id;
    private Long userId;
    private BigDecimal advanceValue;
    private BigDecimal recordValue;
    private BigDecimal cashFee;
    private String creator;
    private Date createTime;
}
