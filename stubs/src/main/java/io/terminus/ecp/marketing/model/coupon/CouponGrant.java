// Stand-in for the marketing centre's coupon held by a user: taken by the user or given by an admin.
package io.terminus.ecp.marketing.model.coupon;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CouponGrant implements Serializable {
    public static final int RECEIVED = 1;
    public static final int GIVEN = 2;
    public static final int UNUSED = 0;
    public static final int USED = 1;
    public static final int EXPIRED = -1;

    private Long id;
    private Long couponDefId;
    private Long userId;
    /** UNUSED, USED or EXPIRED. */
    private Integer status;
    /** RECEIVED or GIVEN. */
    private Integer receiveType;
    private Date createdAt;
    private Date usedAt;
}
