// Stand-in for the settlement centre's daily sum of one shop's settlements, paid out to the seller.
package io.terminus.ecp.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SettlementSumOfShopDaily implements Serializable {
    private Long id;
    private Long sellerId;
    private String sellerName;
    private Long shopId;
    private String shopName;
    /** The day summed. */
    private Date sumAt;
    private Integer orderCount;
    /** In cents. */
    private Long fee;
    private Long commission;
    private Long thirdPartyCommission;
    private Long refundFee;
    private Long sellerEarning;
    /** True once paid out to the seller. */
    private Boolean payed;
    private Date paidAt;
    private Date createdAt;
}
