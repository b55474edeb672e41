// Stand-in for the promotion centre's coupon-to-user row.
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
}
