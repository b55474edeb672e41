// Stand-in for the seller system's facade for suppliers and their contracts.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ContractInfoEntity;
import com.gomeo2o.common.entity.CommonResultEntity;

public interface XpopExternalFacade {
    CommonResultEntity<Long> querySupplierIdByUserId(Long userId);

    CommonResultEntity<ContractInfoEntity> queryContractInfo(Long supplierId, String contractCode);
}
