// Stand-in implementation of the seller system's supplier and contract facade over the
// ContractInfoEntity records (each names its supplier and the supplier's user).
package cn.com.cyroza.shop.service;

import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import cn.com.cyroza.shop.model.ContractInfoEntity;
import com.gomeo2o.common.entity.CommonResultEntity;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class XpopExternalFacadeImpl implements XpopExternalFacade {
    private final Store<ContractInfoEntity> contracts;

    public XpopExternalFacadeImpl(Records records) {
        contracts = records.of(ContractInfoEntity.class);
    }

    @Override
    public CommonResultEntity<Long> querySupplierIdByUserId(Long userId) {
        ContractInfoEntity contract = contracts.findOne(c -> eq(c.getUserId(), userId));
        return new CommonResultEntity<>(0, "success", contract == null ? null : contract.getSupplierId());
    }

    @Override
    public CommonResultEntity<ContractInfoEntity> queryContractInfo(Long supplierId, String contractCode) {
        ContractInfoEntity contract = contracts.findOne(c -> (supplierId == null || eq(c.getSupplierId(), supplierId))
                && (contractCode == null || eq(c.getContractCode(), contractCode)));
        return contract == null ? new CommonResultEntity<>(1, "contract.not.found", null) : new CommonResultEntity<>(0, "success", contract);
    }
}
