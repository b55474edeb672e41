// Stand-in for the rebate centre's rebate plan.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;

import lombok.Data;

@Data
public class RebatePlanDto implements Serializable {
    private String name;
    private Integer planType;
    private Integer status;
    private Integer flow;
    private String validStartTime;
    private String validEndTime;
    private Integer calcNode;
    private Integer thawNode;
    private Integer rebateContext;
    private String estimateNo;
    private String exclusiveId;
    private Long estimateAmount;
    private Integer rebateRatio;
    private Integer rebateLevel;
    private String ratios;
    private Integer rebateThreshold;
    private String merchantScopes;
    private Integer rebateAmount;
    private Integer subValidDay;
    private String estimateTime;
}
