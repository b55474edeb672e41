// Stand-in for the rebate centre's merchant rebate rule.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;

import lombok.Data;

@Data
public class RebateRuleDto implements Serializable {
    private Integer id;
    private String gomeId;
}
