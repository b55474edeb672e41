// Stand-in for the marketing centre's extension data bound to a tool's way, or to an activity.
package io.terminus.ecp.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MarketingToolData implements Serializable {
    private Long id;
    private Long toolId;
    private Long activityId;
    private Integer wayType;
    private String dataJson;
    private Long creatorId;
    private Date createdAt;
}
