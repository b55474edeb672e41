// Stand-in for the rebate centre's template query (0 = any flow or status).
package cn.com.cyroza.rebate.model.plan;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MerchantTemplateListReqDto extends PageReqDto implements Serializable {
    private String name;
    private Integer flow;
    private Integer status;
}
