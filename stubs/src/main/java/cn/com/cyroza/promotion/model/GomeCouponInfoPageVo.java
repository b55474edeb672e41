// Stand-in for the promotion centre's filter of the coupons given to users.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeCouponInfoPageVo implements Serializable {
    private String batchName;
    private String couponBatchSn;
    private String userName;
    private Integer ctype;
    /** Discount range in yuan. */
    private Integer discountAt;
    private Integer discountTo;
    private Date startAt;
    private Date endAt;
    private Integer status;
    private Integer batchType;
    private Long userId;
}
