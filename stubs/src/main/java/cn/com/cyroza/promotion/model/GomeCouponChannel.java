// Stand-in for the promotion centre's channel through which coupons are taken.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeCouponChannel implements Serializable {
    private Long id;
    private Integer channelNum;
    private String channelName;
    /** 0 usable. */
    private Short isUseable;
    private Long creatorId;
    private Date createTime;
    private Date updateTime;
}
