// Stand-in for the CMS service's assignment of one metadata to a recommend category.
package cn.com.mx.cms.dto.platform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RecommendCategoryMappingDto implements Serializable {
    private Long id;
    private Long categoryId;
    private Long metadataId;
    private Date createTime;
    private String createOperator;
}
