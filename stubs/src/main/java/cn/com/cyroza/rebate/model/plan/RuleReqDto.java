// Stand-in for the rebate centre's status change of a merchant's rebate rules (1 enable, 2 disable).
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuleReqDto implements Serializable {
    private String merchantId;
    private Integer status;
    private String userId;
}
