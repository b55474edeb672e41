// Stand-in for the rebate centre's commodity of a plan, with its highest and lowest SKU price (cents).
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;

import lombok.Data;

@Data
public class RebatePlanCommodityDto implements Serializable {
    private String id;
    private String name;
    private Integer type;
    private Integer highPrice;
    private Integer lowPrice;
}
