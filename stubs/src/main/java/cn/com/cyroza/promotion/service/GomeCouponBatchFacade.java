// Stand-in for the promotion centre's coupon batch service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponBatch;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.Date;
import java.util.List;

public interface GomeCouponBatchFacade {
    /** Timed batches not yet published whose publish time has come. */
    List<GomeCouponBatch> queryPrePublishCouponButNeedPublish();

    GomeCouponBatch getById(Long id);

    GomeCouponBatch getByCouponBatchSn(String couponBatchSn);

    /** Publishes the unpublished batch; gives its id, 0 if it was not unpublished. */
    Long updatePrePublishCouponToPublish(Long id);

    Long updatePrePublishCouponToPublish(String couponBatchSn);

    /**
     * Batches by name (part), discount range in yuan, start at or after startAt and end at or before endAt
     * (yyyy-MM-dd HH:mm:ss), batch type, coupon type and status; non-admins see their own only.
     */
    Response<Paging<GomeCouponBatch>> queryPromotionCouponDefPaging(BaseUser user, String batchName, Integer discountAt, Integer discountTo,
                                                                   String startAt, String endAt, Integer batchType, Integer ctype,
                                                                   Integer status, Integer pageNo, Integer pageSize);

    /** Saves a new batch (not published); gives its id. */
    Long add(GomeCouponBatch batch);

    /** Changes an unpublished batch; gives the number changed. */
    int update(GomeCouponBatch batch);

    Response<Boolean> update(GomeCouponBatch batch, BaseUser user);

    /** Unpublished -> published. */
    Response<Boolean> publish(Long id);

    /** Deletes an unpublished or stopped batch with its product links. */
    Response<Boolean> delete(Long id);

    /** Published -> stopped. */
    Response<Boolean> stopCoupon(Long id);

    Response<GomeCouponBatch> queryPromotionCouponId(Long id);

    /** Published batches linked to the SKU that are valid through the whole window. */
    List<GomeCouponBatch> getValidCouponBatchBySkuIdAndTime(long skuId, Date startTime, Date endTime);
}
