// Stand-in for the xpop external facade: contracts by code (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ContractInfoEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface XpopExternalFacade {
    CommonResultEntity<ContractInfoEntity> queryContractInfo(String contractCode);
}
