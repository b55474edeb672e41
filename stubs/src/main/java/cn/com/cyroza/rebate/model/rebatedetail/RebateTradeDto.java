// Stand-in for the rebate centre's rebate of one trade to a user.
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebateTradeDto implements Serializable {
    private String userId;
    private String buyName;
    private BigDecimal amount;
}
