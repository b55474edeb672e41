// Stand-in for the CMS service's recommend metadata (slot definition): its name and metadata JSON;
// the metadata's "key" names the cache entry its active data rows fill.
package cn.com.mx.cms.dto.platform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RecommendMetaDto implements Serializable {
    private Long id;
    private String addFlag;
    private String name;
    private String metadata;
    private Integer isDelete;
    private Integer delType;
    private Date createTime;
    private Date updateTime;
    private String createOperator;
    private String updateOperator;
}
