// Stand-in for the promotion centre's coupons given to a user, as listed with their batch.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSendCouponUserVo implements Serializable {
    private Long id;
    private String couponBatchSn;
    private String batchName;
    private Integer batchType;
    private Integer ctype;
    private Integer discount;
    private Date startTime;
    private Date endTime;
    private Integer status;
    private Long userId;
    private String userNickName;
    private Integer couponCount;
    private Integer sendType;
    private Date createTime;
}
