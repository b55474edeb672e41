// Stand-in for the xpop facade of shops' contracts (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ServiceAgreementContractEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface XpopShopCategoryManagerFacade {
    CommonResultEntity<ServiceAgreementContractEntity> queryServiceAgreementContract(Long userId, Long contractId);
}
