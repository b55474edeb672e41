// Stand-in for the marketing centre's coupon channel (old flow).
package cn.com.cyroza.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ChannelMarketing implements Serializable {
    private Long id;
    private Long couponChannel;
    private String couponChannelName;
    /** 1 usable, 0 not. */
    private Integer isUseable;
    private Long creatorId;
    private Date createdAt;
    private Date updatedAt;
}
