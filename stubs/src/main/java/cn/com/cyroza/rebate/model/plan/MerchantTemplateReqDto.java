// Stand-in for the rebate centre's template status change.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MerchantTemplateReqDto implements Serializable {
    private List<Integer> ids;
    private Integer status;
    private String userId;
}
