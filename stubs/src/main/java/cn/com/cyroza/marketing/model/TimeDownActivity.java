// Stand-in for the marketing centre's time-limited discount activity.
package cn.com.cyroza.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TimeDownActivity implements Serializable {
    private Long id;
    private String name;
    /** MarketingActivity.Type: 1 system, 2 seller. */
    private Integer type;
    private Long sellerId;
    /** 0 new, 1 released, -1 stopped. */
    private Integer status;
    private Date startAt;
    private Date endAt;
    private String description;
    private Date createdAt;
    private Date updatedAt;
}
