// Stand-in for the rebate centre's rebate totals of a user (yuan; the counts read "times,amount").
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebateUserResDto implements Serializable {
    private String userId;
    private BigDecimal totalRebateMoney;
    private BigDecimal totalFrozenMoney;
    private String totalRetailRebateCnt;
    private String totalShareRebateCnt;
    private String totalOfflineRebateCnt;
    private String totalMerchantSettledRebateCnt;
    private String totalFriendRegistRatioRebateCnt;
    private String totalSingleFixedRatioRebateCnt;
}
