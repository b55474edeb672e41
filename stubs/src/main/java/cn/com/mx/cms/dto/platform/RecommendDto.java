// Stand-in for the CMS service's recommend-slot item: one entry of a recommend type, with its sn
// (position), picture and the original item JSON as extendData.
package cn.com.mx.cms.dto.platform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RecommendDto implements Serializable {
    private Long id;
    private Integer recommendType;
    private Integer recommendId;
    private Integer type;
    private Integer itemid;
    private String groupid;
    private Integer sn;
    private String pictureUrl;
    private String extendData;
    private Integer isDisabled;
    private Date createTime;
    private Date updateTime;
    private String createOperator;
    private String updateOperator;
}
