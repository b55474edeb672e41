// Stand-in for the settlement module's model: a shop's daily settlement sum.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementSumOfShopDaily implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long adviseId;
    private Long virtualCurrencyPayAdviceId;
    private Long sumId;
    private Long sellerId;
    private String sellerName;
    private String sellerCode;
    private String shopName;
    private Boolean payed;
    private Integer orderCount;
    private Date sumAt;
    private Long receivable;
    private Long fee;
    private Long commission;
    private Long systemExpenditure;
    private Long sellerExpenditure;
    private Long rebateSystem;
    private Long rebateSeller;
    private Long remainingCoin;
    private Long shipFee;
}
