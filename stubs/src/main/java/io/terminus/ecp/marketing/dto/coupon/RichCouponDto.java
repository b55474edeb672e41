// Stand-in for the marketing centre's coupon of a user, as listed (only named as a type here).
package io.terminus.ecp.marketing.dto.coupon;

import java.io.Serializable;

import lombok.Data;

@Data
public class RichCouponDto implements Serializable {
    private Long id;
}
