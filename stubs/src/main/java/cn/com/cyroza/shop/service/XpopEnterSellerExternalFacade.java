// Stand-in for the xpop seller-onboarding facade (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.CtgyCommissionEntity;
import cn.com.cyroza.shop.model.ShopBrandIncrementEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.List;
import java.util.Map;

public interface XpopEnterSellerExternalFacade {
    /** The brands of the application {id}. */
    CommonResultEntity<List<ShopBrandIncrementEntity>> queryShopBrandIncrement(Map<String, Object> params);

    /** Sets the application {recordId} to {updateStatus} with {remark}, by {updateOperator}. */
    CommonResultEntity<String> auditBrandApplyList(Map<String, Object> params);

    /** The commission rows of the contract {contractId} for the categories {categoryIds} (a List of Long). */
    CommonResultEntity<List<CtgyCommissionEntity>> selectCtgyCommissionBatch(Map<String, Object> params);
}
