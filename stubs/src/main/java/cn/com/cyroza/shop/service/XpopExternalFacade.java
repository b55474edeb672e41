// Stand-in for the xpop external facade: contracts by code (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ContractInfoEntity;
import cn.com.cyroza.shop.model.ShopMappingEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface XpopExternalFacade {
    CommonResultEntity<ContractInfoEntity> queryContractInfo(String contractCode);

    /** The mapping of the seller code, seller or shop given (the first that fits all given). */
    CommonResultEntity<ShopMappingEntity> queryShopMapping(String sellerCode, Long sellerId, Long shopId);
}
