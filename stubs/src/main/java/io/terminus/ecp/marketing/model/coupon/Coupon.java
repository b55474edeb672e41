// Stand-in for the marketing centre's coupon to send: the definition it is taken from.
package io.terminus.ecp.marketing.model.coupon;

import java.io.Serializable;

import lombok.Data;

@Data
public class Coupon implements Serializable {
    private Long couponDefId;
}
