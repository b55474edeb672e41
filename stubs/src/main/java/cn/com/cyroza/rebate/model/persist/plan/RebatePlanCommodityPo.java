// Stand-in for the rebate centre's commodity in a plan's scope: an item (or category) id with its level (type).
package cn.com.cyroza.rebate.model.persist.plan;

import java.io.Serializable;

import lombok.Data;

@Data
public class RebatePlanCommodityPo implements Serializable {
    private String id;
    private String name;
    private Integer type;
    private Integer planType;
    private Integer flow;

    public RebatePlanCommodityPo() {
    }

    public RebatePlanCommodityPo(Integer level, String id, Integer planType, Integer flow) {
        this.type = level;
        this.id = id;
        this.planType = planType;
        this.flow = flow;
    }
}
