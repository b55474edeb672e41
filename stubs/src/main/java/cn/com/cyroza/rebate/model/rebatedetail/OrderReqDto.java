// Stand-in for the rebate centre's rebate order query.
package cn.com.cyroza.rebate.model.rebatedetail;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OrderReqDto extends PageReqDto implements Serializable {
    private String orderNo;
    private String merchantId;
}
