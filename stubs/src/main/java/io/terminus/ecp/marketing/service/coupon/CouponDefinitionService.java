// Stand-in for the marketing centre's coupon definition service (remote in the original platform).
package io.terminus.ecp.marketing.service.coupon;

import io.terminus.ecp.marketing.model.coupon.Coupon;
import io.terminus.ecp.marketing.model.coupon.CouponDefinition;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface CouponDefinitionService {
    /** Creates a new (INIT) definition; gives its id. */
    Response<Long> createCouponDefinition(CouponDefinition definition);

    Response<List<Long>> batchCreateCouponDefinitions(List<CouponDefinition> definitions);

    /** Only a new definition, by its creator or an admin. */
    Response<Boolean> updateCouponDefinition(CouponDefinition definition, BaseUser user);

    Response<CouponDefinition> findCouponDefinitionById(Long id);

    /** The new or released, not yet ended definition for the item other than the one with excludedId; null if none. */
    Response<CouponDefinition> findEffectiveItemCouponDefinition(Long itemId, Long excludedId);

    /** A released definition can't be deleted. */
    Response<Boolean> deleteCouponDefinition(Long id, BaseUser user);

    /** INIT -> RELEASE. */
    Response<Boolean> releaseCouponDefinition(Long id, BaseUser user);

    /** RELEASE -> STOP. */
    Response<Boolean> stopCouponDefinition(Long id, BaseUser user);

    /** Gives one coupon of a released definition to every user (not admins and operators) below its limit. */
    Response<Boolean> sendCouponToAllUsers(Coupon coupon);

    /** Gives one coupon to each of the users below the definition's limit. */
    Response<Boolean> sendCouponToUsers(Coupon coupon, List<Long> userIds);

    /** As sendCouponToUsers; gives the ids of the users who got none (unknown or at the limit). */
    Response<List<Long>> batchSendCoupon(Coupon coupon, List<Long> userIds);
}
