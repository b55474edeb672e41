// Stand-in for the marketing centre's discount rule of a time-limited discount activity: an item and its discount in cents.
package cn.com.cyroza.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TimeDownItem implements Serializable {
    private Long id;
    private Long activityId;
    private Long itemId;
    private String itemName;
    private Integer discount;
    private Date createdAt;
}
