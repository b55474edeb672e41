// Stand-in for the member centre's interest point, linked to item and social-circle categories.
package cn.com.cyroza.user.v2.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeInterestCategoriesVo implements Serializable {
    private Long id;
    private String name;
    /** Comma-separated front category ids. */
    private String itemClassificationIds;
    /** Comma-separated social-circle category ids. */
    private String circleClassificationIds;
    private String itemClassificationNames;
    private String circleClassificationNames;
    private String imageUrl;
    private String createOperator;
    private String updateOperator;
    private Date createTime;
    private Date updateTime;
}
