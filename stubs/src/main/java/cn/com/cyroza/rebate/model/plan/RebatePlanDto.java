// Stand-in for the rebate centre's rebate plan (platform or merchant), with its commodity scope and level ratio maps.
package cn.com.cyroza.rebate.model.plan;

import cn.com.cyroza.rebate.model.persist.plan.RebatePlanCommodityPo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class RebatePlanDto implements Serializable {
    private Integer id;
    private String name;
    private Integer status;
    private Integer planType;
    private Integer flow;
    private String merchantScopes;
    private String merchantName;
    private List<RebatePlanCommodityPo> planCommoditys;
    /** The level ratio maps as text, e.g. "{1={1=100}, 2={1=30, 2=70}}". */
    private String ratios;
    private Map<Integer, Map<Integer, Integer>> ratioMaps;
    /** In hundredths of a percent. */
    private Integer rebateRatio;
    private Integer relateId;
    private String userId;
    private Integer setRole;
    private Integer templateId;
    private String templateName;
    private Date validStartTime;
    private Date validEndTime;
    private Integer rebateLevel;
    private Integer rebateContext;
    private Date createTime;
    private String estimateTime;
    private String estimateNo;
    private Integer calcNode;
    private Integer thawNode;
    private Long estimateAmount;
    private Integer subValidDay;
    /** In cents. */
    private Integer rebateAmount;
    private Integer rebateThreshold;
    private String exclusiveId;
}
