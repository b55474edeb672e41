// Stand-in for the rebate centre's rebated item of a shop: its orders and amounts (yuan).
package cn.com.cyroza.rebate.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class ItemDetailDto implements Serializable {
    private String sku;
    private String itemName;
    private Integer orderCount;
    private BigDecimal rebateAmount;
    private BigDecimal returnAmount;
}
