// Stand-in for the CMS service's recommend category, which groups metadata.
package cn.com.mx.cms.dto.platform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RecommendCategoryDto implements Serializable {
    private Long id;
    private String name;
    private Integer isDelete;
    private Date createTime;
    private Date updateTime;
    private String createOperator;
    private String updateOperator;
}
