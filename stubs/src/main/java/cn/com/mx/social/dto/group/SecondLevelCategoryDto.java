// Stand-in for the social service's second-level group category.
package cn.com.mx.social.dto.group;

import java.io.Serializable;

import lombok.Data;

@Data
public class SecondLevelCategoryDto implements Serializable {
    private Long categoryId;
    private Long parentId;
    private String name;
    private String icon;
}
