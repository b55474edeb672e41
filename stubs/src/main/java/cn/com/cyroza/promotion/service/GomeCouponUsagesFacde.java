// Stand-in for the promotion centre's coupon usage service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponDetailVo;
import cn.com.cyroza.promotion.model.GomeCouponSkuCountVo;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface GomeCouponUsagesFacde {
    /** The grants of the batch's coupons, with its discount (cents). */
    Response<Paging<GomeCouponDetailVo>> findCouponNumByDefId(Long couponBatchId, Integer pageNo, Integer pageSize);

    /** Per SKU linked to the batch (couponBatchId, couponBatchSn): its coupons and those given. */
    List<GomeCouponSkuCountVo> getCouponUsedData(Map<String, Object> query);
}
