// Stand-in for the promotion centre's coupon service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import io.terminus.common.model.Paging;

import java.util.Map;

public interface GomeCouponInfoFacade {
    /** One page of the coupons given to users. */
    Paging<GomeUserCouponRelationVo> queryUserCouponList(Integer pageNo, int size);

    /**
     * One page of the coupons given to users matching the keys: properties of
     * GomeUserCouponRelationVo (orderId, couponBatchSn, batchType, userId, creatorId), and startTime
     * and endTime ("yyyy-MM-dd HH:mm:ss", inclusive) on createTime.
     */
    Paging<GomeUserCouponRelationVo> queryCouponDetailList(int pageNo, int size, Map<String, Object> query);
}
