// Stand-in for the rebate centre's rebate of a user (amount in yuan).
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class RebateUserDetailResDto implements Serializable {
    private String orderNo;
    private String skuId;
    private String itemName;
    private String flowName;
    private BigDecimal amount;
    private String statusName;
    private Date createTime;
}
