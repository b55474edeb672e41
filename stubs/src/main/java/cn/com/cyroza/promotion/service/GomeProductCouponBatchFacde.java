// Stand-in for the promotion centre's product-to-coupon-batch service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.model.GomeProductCouponBatch;

import io.terminus.pampas.common.Response;

import java.util.List;

public interface GomeProductCouponBatchFacde {
    Response<Boolean> deleteProductCouponBatch(long id);

    Response<GomeProductCouponBatch> getProductCouponBath(long id);

    /**
     * Saves the batch with its SKU links, given as a JSON array of {id (the SKU), name, couponCount};
     * its quantity is the sum of the counts. Gives the batch id, 0 when the list is empty or unreadable.
     */
    Long saveProductCounponBatchService(GomeCouponBatch batch, String listJson, String userName, String batchSn, Long userId);

    Response<Integer> getRelationSkuCount(int couponBatchId);

    List<GomeProductCouponBatch> getListByCouponBatchId(Long couponBatchId);
}
