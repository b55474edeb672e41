// Stand-in for the marketing centre's coupon definition (amounts in cents).
package io.terminus.ecp.marketing.model.coupon;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CouponDefinition implements Serializable {
    private Long id;
    private String name;
    private String budgetCode;
    private Long couponChannel;
    private String couponChannelName;
    private Integer discount;
    /** The order amount needed to use the coupon. */
    private Integer baseMoney;
    private Integer allQuantity;
    /** Most coupons one user may hold. */
    private Integer limitReceive;
    private Date startAt;
    private Date endAt;
    private String description;
    private Integer type;
    private Integer status;
    private Long creatorId;
    private Long shopId;
    private String shopName;
    private Long itemId;
    private String itemName;
    private Integer receiveQuantity;
    private Integer usedQuantity;
    private Integer givenQuantity;
    private Date createdAt;
    private Date updatedAt;

    public enum Type {
        PLATFORM(1), SHOP(2);

        private final int number;

        Type(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }

    /** INIT new, RELEASE released, STOP stopped, EXPIRED past its end. */
    public enum Status {
        INIT(0), RELEASE(1), STOP(-1), EXPIRED(-2);

        private final int number;

        Status(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }
}
