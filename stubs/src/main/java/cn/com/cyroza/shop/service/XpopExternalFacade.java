// Stand-in for the xpop external facade: contracts by code (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ShopMappingEntity;
import cn.com.cyroza.shop.model.ContractInfoEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.shop.model.Shop;

public interface XpopExternalFacade {
    CommonResultEntity<ContractInfoEntity> queryContractInfo(String contractCode);

    /** The supplier id of a seller user (null when the user is no supplier). */
    CommonResultEntity<Long> querySupplierIdByUserId(Long userId);

    /** The contract of a supplier (and of the code, when one is given). */
    CommonResultEntity<ContractInfoEntity> queryContractInfo(Long supplierId, String contractCode);

    /** The mapping of the seller code, seller or shop given (the first that fits all given). */
    CommonResultEntity<ShopMappingEntity> queryShopMapping(String sellerCode, Long sellerId, Long shopId);
    /** The ECP shop of the user. */
    CommonResultEntity<Shop> queryEcpShopIdByUserId(Long userId);
}
