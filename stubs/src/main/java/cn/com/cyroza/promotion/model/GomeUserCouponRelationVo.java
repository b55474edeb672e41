// Stand-in for the promotion centre's coupon-to-user row.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GomeUserCouponRelationVo implements Serializable {
    private String couponBatchSn;
    private Long userId;
    private String userNickName;
    private Integer couponCount;
}
