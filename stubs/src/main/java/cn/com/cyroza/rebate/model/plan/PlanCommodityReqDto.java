// Stand-in for the rebate centre's query of a plan's commodities.
package cn.com.cyroza.rebate.model.plan;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlanCommodityReqDto extends PageReqDto implements Serializable {
    private Integer planId;
    private String name;
}
