// Stand-in for the promotion centre's grant of a batch's coupons to a user.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeCouponDetailVo implements Serializable {
    private Long id;
    private String couponBatchSn;
    private Long userId;
    private String userNickName;
    private Integer discount;
    private Integer couponCount;
    private Integer usedCount;
    private Date createTime;
}
