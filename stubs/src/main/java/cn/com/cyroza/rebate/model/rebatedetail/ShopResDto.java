// Stand-in for the rebate centre's rebate totals of a shop (amounts in yuan).
package cn.com.cyroza.rebate.model.rebatedetail;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class ShopResDto implements Serializable {
    private String merchantId;
    private String merchantName;
    private BigDecimal thawAmount;
    private Integer thawCount;
    private Integer returnCount;
    private BigDecimal returnAmount;
}
