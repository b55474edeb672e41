// Stand-in for the promotion centre's coupons of a batch held by a user.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeCouponInfo implements Serializable {
    private Long id;
    private String couponBatchSn;
    private Long userId;
    private String userNickName;
    private String orderId;
    private Long productSku;
    private Integer couponCount;
    private Integer usedCount;
    private Date createTime;
}
