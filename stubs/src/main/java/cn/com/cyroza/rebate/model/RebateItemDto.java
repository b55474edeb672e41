// Stand-in for the rebate centre's rebated product (SKU) report row, amounts in yuan.
package cn.com.cyroza.rebate.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebateItemDto implements Serializable {
    private String sku;
    private String itemName;
    private Integer rebateType;
    private Integer rebateCnt;
    private BigDecimal rebateNum;
    private BigDecimal returnRebateNum;
}
