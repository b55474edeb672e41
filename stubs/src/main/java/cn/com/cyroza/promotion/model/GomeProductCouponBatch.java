// Stand-in for the promotion centre's link of a coupon batch to a product SKU with its number of coupons.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeProductCouponBatch implements Serializable {
    private Long id;
    private Long couponBatchId;
    private String couponBatchSn;
    private Long productSku;
    private String productName;
    private Integer num;
    private Long creatorId;
    private String creatorName;
    private Date createTime;
}
