// Stand-in for the promotion centre's coupon service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponInfo;
import cn.com.cyroza.promotion.model.GomeSendCouponUserVo;
import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.HashMap;
import java.util.List;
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

    /**
     * Gives the user count (1 to 5) coupons of the published batch if its quantity allows; gives the
     * number given, 0 when none.
     */
    Integer insertSingleUserCouponInfo(String userNickName, Long userId, Integer count, String couponBatchSn, int sendType);

    /** Gives each row's coupons as insertSingleUserCouponInfo does; the rows under "success" and "fail". */
    HashMap<String, List<GomeUserCouponRelationVo>> insertSendCouponToInfo(List<GomeUserCouponRelationVo> rows);

    /**
     * One page of the coupons given, with their batch, matching the keys: batchName (part), couponBatchSn,
     * ctype, discountAt and discountTo (yuan), status and batchType of the batch, userName (part of the
     * nickname), userId, and startAt and endAt (Date) on the time given.
     */
    Paging<GomeSendCouponUserVo> querySendCouponPagingListByQueryMap(Map<String, Object> query, Integer pageNo, Integer pageSize);

    /** One page of the coupons of the batch held by users. */
    Response<Paging<GomeCouponInfo>> getCouponInfoPageById(Long couponBatchId, Integer pageNo, Integer pageSize);
}
