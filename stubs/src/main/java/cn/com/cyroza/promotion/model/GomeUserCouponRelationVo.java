// Stand-in for the promotion centre's coupon-to-user row: the coupons of a batch given to a user.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeUserCouponRelationVo implements Serializable {
    private Long id;
    private Integer batchType;
    private String orderId;
    private String creatorId;
    private Date createTime;
    private String couponBatchSn;
    private Long userId;
    private String userNickName;
    private Integer couponCount;
    private Integer usedCount;
    /** The SKU whose purchase gave the coupons, if any. */
    private Long productSku;
    /** 1 given to a single user, 2 from an Excel list. */
    private Integer sendType;
}
