// Stand-in for the promotion centre's coupon batch (amounts in cents).
package cn.com.cyroza.promotion.model;

import java.io.Serializable;
import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class GomeCouponBatch implements Serializable {
    private Long id;
    private String couponBatchSn;
    private String batchName;
    private String budgetCode;
    /** 2 platform coupon. */
    private Byte batchType;
    private Long couponChannel;
    private String couponChannelName;
    private Integer discount;
    private Integer limitMoney;
    private Integer limitReceive;
    private Integer allQuantity;
    /** Forms give the start with its time and the end as a day. */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endTime;
    private Date createTime;
    private Date updateTime;
    /** When a timed (prePublish 1) batch is to be published, or when it was. */
    private Date publishedTime;
    private Long creatorId;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Short cType;
    /** 0 not published, 1 published, 2 stopped. */
    private Byte status;
    /** 1 published by the timer at publishedTime. */
    private int prePublish;
    private String productJson;
    private String description;
    private Integer relationSkuCount;
    private Integer totalFee;

    public Short getcType() {
        return cType;
    }

    public void setcType(Short cType) {
        this.cType = cType;
    }
}
