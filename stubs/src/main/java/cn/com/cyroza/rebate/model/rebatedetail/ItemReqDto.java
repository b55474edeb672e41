// Stand-in for the rebate centre's rebate item query (0 = any owner or flow; date type 1 = by creation, else by pay-out time).
package cn.com.cyroza.rebate.model.rebatedetail;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ItemReqDto extends PageReqDto implements Serializable {
    private String sku;
    private String merchantId;
    private Integer dateType;
    private Integer rebateOwner;
    private Integer rebateFlow;
}
