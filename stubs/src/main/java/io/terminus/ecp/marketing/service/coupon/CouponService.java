// Stand-in for the marketing centre's coupon service (remote in the original platform): the
// definitions, the coupons users hold and their counts.
package io.terminus.ecp.marketing.service.coupon;

import io.terminus.common.model.Paging;
import io.terminus.ecp.marketing.dto.coupon.RichCouponDto;
import io.terminus.ecp.marketing.model.coupon.CouponGrant;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface CouponService extends CouponDefinitionService {
    /** definitions, allQuantity, givenQuantity, receiveQuantity, usedQuantity over all definitions. */
    Response<Map<String, Integer>> totalCount();

    /** The same per definition type (key "type"). */
    Response<List<Map<String, Integer>>> totalCountByType();

    /** Coupons given, received and used on the day (yyyy-MM-dd, today when empty). */
    Response<Map<String, Object>> dailyCount(String date);

    Response<List<Map<String, Object>>> dailyCountByType(String date);

    Response<Paging<CouponGrant>> pagingCouponGrants(Long couponDefId, Integer status, Integer receiveType, Integer pageNo, Integer pageSize);

    /** The coupons the user holds, newest first. */
    Response<Paging<RichCouponDto>> pagingCoupon(User user, Integer pageNo, Integer pageSize);

    /** Released definitions past their end expire, with their unused coupons; gives the number of definitions changed. */
    Response<Integer> autoUpdateCouponStatus();
}
