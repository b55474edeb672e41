// Stand-in for the settlement module's model: an order's settlement.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlement implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long sumShopId;
    private Long orderId;
    private Long adviseDiscountId;
    private Long sellerId;
    private String sellerCode;
    private String sellerName;
    private String shopName;
    private String innerChannel;
    private Integer orderStatus;
    private Date paidAt;
    private Date createdAt;
    private Date finishedAt;
    private Long receivable;
    private Long fee;
    private Long commission;
    private Long systemExpenditure;
    private Long sellerExpenditure;
    private Long rebateSystem;
    private Long rebateSeller;
    private Long rebateSellerCommission;
    private Long remainingCoin;
    private Long shipFee;
}
