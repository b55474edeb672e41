// Stand-in implementation of the xpop contract facades over the ContractInfoEntity and
// ServiceAgreementContractEntity records, and of the SAP link: a payment confirmation is recorded
// as a SapVoucherEntity and answered with its id. A user's ECP shop comes from the Shop records.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.ShopMappingEntity;
import cn.com.cyroza.shop.model.ContractInfoEntity;
import cn.com.cyroza.shop.model.SapVoucherEntity;
import cn.com.cyroza.shop.model.ServiceAgreementContractEntity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.shop.model.Shop;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ContractFacadeImpl implements XpopShopCategoryManagerFacade, XpopExternalFacade, XpopCommonPlatformFacade {
    private final Store<ContractInfoEntity> contracts;
    private final Store<ServiceAgreementContractEntity> agreements;
    private final Store<SapVoucherEntity> vouchers;
    private final Store<Shop> shops;
    private final ObjectMapper mapper;
    private final Store<ShopMappingEntity> mappings;

    public ContractFacadeImpl(Records records, ObjectMapper mapper) {
        contracts = records.of(ContractInfoEntity.class);
        agreements = records.of(ServiceAgreementContractEntity.class);
        vouchers = records.of(SapVoucherEntity.class);
        mappings = records.of(ShopMappingEntity.class);
        shops = records.of(Shop.class);
        this.mapper = mapper;
    }

    @Override
    public CommonResultEntity<ServiceAgreementContractEntity> queryServiceAgreementContract(Long userId, Long contractId) {
        ServiceAgreementContractEntity agreement = agreements.findOne(a -> Objects.equals(a.getId(), contractId)
                && Objects.equals(a.getUserId(), userId));
        return agreement == null ? Results.fail("合同不存在")
                : Results.ok(mapper.convertValue(agreement, ServiceAgreementContractEntity.class));
    }

    @Override
    public CommonResultEntity<ContractInfoEntity> queryContractInfo(String contractCode) {
        ContractInfoEntity contract = contracts.findOne(c -> Objects.equals(c.getContractCode(), contractCode));
        return contract == null ? Results.fail("合同不存在") : Results.ok(contract);
    }

    @Override
    public CommonResultEntity<Long> querySupplierIdByUserId(Long userId) {
        ContractInfoEntity contract = contracts.findOne(c -> Objects.equals(c.getUserId(), userId));
        return Results.ok(contract == null ? null : contract.getSupplierId());
    }

    @Override
    public CommonResultEntity<ContractInfoEntity> queryContractInfo(Long supplierId, String contractCode) {
        ContractInfoEntity contract = contracts.findOne(c -> Objects.equals(c.getSupplierId(), supplierId)
                && (contractCode == null || contractCode.equals(c.getContractCode())));
        return contract == null ? Results.fail("合同不存在") : Results.ok(contract);
    }

    @Override
    public CommonResultEntity<Shop> queryEcpShopIdByUserId(Long userId) {
        Shop shop = shops.findOne(s -> Objects.equals(s.getUserId(), userId));
        return shop == null ? Results.fail("店铺不存在") : Results.ok(shop);
    }

    @Override
    public CommonResultEntity<Long> receiveSAPPaymentConfirm(SapVoucherEntity voucher) {
        if (voucher.getContractNo() == null || voucher.getCollectFeesType() == null) {
            return Results.fail("合同号或收费类型为空");
        }
        return Results.ok((Long) vouchers.create(voucher));
    }

    @Override
    public CommonResultEntity<ShopMappingEntity> queryShopMapping(String sellerCode, Long sellerId, Long shopId) {
        ShopMappingEntity mapping = sellerCode == null && sellerId == null && shopId == null ? null
                : mappings.findOne(m -> Results.matches(sellerCode, m.getSellerCode()) && Results.matches(sellerId, m.getUserId())
                && Results.matches(shopId, m.getShopId()));
        return mapping == null ? Results.fail("商家编码对照信息不存在") : Results.ok(mapping);
    }
}
