// Stand-in for the social service's first-level group category.
package cn.com.mx.social.dto.group;

import java.io.Serializable;

import lombok.Data;

@Data
public class FristLevelCategoryDto implements Serializable {
    private Long categoryId;
    private String name;
    private String icon;
}
