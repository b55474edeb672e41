// Stand-in for the CMS service's recommend data row: one JSON object under a metadata id;
// isActive tells whether it is published to the cache.
package cn.com.mx.cms.dto.platform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RecommendDataDto implements Serializable {
    private Long id;
    private Long recommendMetadataId;
    private String recommendData;
    private Integer isDelete;
    private Integer isActive;
    private Date createTime;
    private Date updateTime;
    private String createOperator;
    private String updateOperator;
}
