// Stand-in for the rebate centre's SKU of a rebate order (platform rebate in cents).
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderSkuResDto implements Serializable {
    private String skuId;
    private String skuNameAndId;
    private String orderStatusName;
    private String rebateDetail;
    private Long skuPlatformRebate;
    private Date rebateTime;
}
