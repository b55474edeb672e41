// Stand-in for the seller system's facade for the commission rows of contracts.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.CtgyCommissionEntity;
import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.List;
import java.util.Map;

public interface XpopEnterSellerExternalFacade {
    /** params: contractId, categoryIds (List of Long). */
    CommonResultEntity<List<CtgyCommissionEntity>> selectCtgyCommissionBatch(Map<String, Object> params);
}
