// Stand-in for the promotion centre's coupon counts of one SKU of a batch.
package cn.com.cyroza.promotion.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GomeCouponSkuCountVo implements Serializable {
    private Long productSku;
    private String productName;
    private Integer totalCount;
    private Integer isSendCount;
    private Integer surplusCount;
}
