// Stand-in for the xpop external facade: contracts by code (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ContractInfoEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.shop.model.Shop;

public interface XpopExternalFacade {
    CommonResultEntity<ContractInfoEntity> queryContractInfo(String contractCode);

    /** The ECP shop of the user. */
    CommonResultEntity<Shop> queryEcpShopIdByUserId(Long userId);
}
