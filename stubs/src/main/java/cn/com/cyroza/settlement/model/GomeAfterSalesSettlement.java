// Stand-in for the settlement module's model: an after-sales (refund) settlement, with its coupon-invoice batch.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeAfterSalesSettlement implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long orderId;
    private Long refundOrderId;
    private String sellerCode;
    private String shopName;
    private String couponInvoiceBatchNo;
    private Integer couponInvoiceStatus;
    private Date refundAt;
    private Long originFee;
    private Long shipFee;
    private Long systemExpenditure;
    private Long sellerExpenditure;
    private Long fee;
    private Long refundAmount;
    private Long remainingCoin;
    private Long commission;
    private Long rebateSeller;
}
