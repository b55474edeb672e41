// Stand-in implementation of the seller system's commission facade over the CtgyCommissionEntity
// records.
package cn.com.cyroza.shop.service;

import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import cn.com.cyroza.shop.model.CtgyCommissionEntity;
import com.gomeo2o.common.entity.CommonResultEntity;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class XpopEnterSellerExternalFacadeImpl implements XpopEnterSellerExternalFacade {
    private final Store<CtgyCommissionEntity> commissions;

    public XpopEnterSellerExternalFacadeImpl(Records records) {
        commissions = records.of(CtgyCommissionEntity.class);
    }

    @Override
    public CommonResultEntity<List<CtgyCommissionEntity>> selectCtgyCommissionBatch(Map<String, Object> params) {
        Collection<?> ids = (Collection<?>) params.get("categoryIds");
        return new CommonResultEntity<>(0, "success", commissions.find(c -> eq(c.getContractId(), params.get("contractId"))
                && (ids == null || ids.stream().anyMatch(id -> eq(id, c.getCategoryId())))));
    }
}
