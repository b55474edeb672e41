// Stand-in for the marketing centre's coupon of a user, as listed: the coupon with its definition.
package io.terminus.ecp.marketing.dto.coupon;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RichCouponDto implements Serializable {
    private Long id;
    private Long couponDefId;
    private String name;
    private Integer discount;
    private Integer baseMoney;
    private String shopName;
    private Date startAt;
    private Date endAt;
    private Integer status;
    private Integer receiveType;
    private Date createdAt;
}
