// Stand-in for the rebate centre's plan query.
package cn.com.cyroza.rebate.model.plan;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlanListReqDto extends PageReqDto implements Serializable {
    private Integer status;
    private String name;
    private Integer planType;
    private Integer flow;
    private String content;
    private String merchantId;
}
