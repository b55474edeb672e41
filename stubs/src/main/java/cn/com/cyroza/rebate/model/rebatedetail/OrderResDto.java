// Stand-in for the rebate centre's rebate order (amounts in cents).
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class OrderResDto implements Serializable {
    private String orderNo;
    private String merchantId;
    private String buyerId;
    private Date createTime;
    private Long amount;
    private Long platformAmount;
    private String skuAmountDetail;
    private List<OrderSkuResDto> orderSkuResDtoList;
}
