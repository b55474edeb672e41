// Stand-in implementation of the regional SKU price write service over the RegionSkuPrice records.
package cn.com.cyroza.item.service;

import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import cn.com.cyroza.item.model.RegionSkuPrice;
import io.terminus.ecp.item.model.Sku;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class RegionSkuServiceImpl implements RegionSkuWriteService {
    private final Store<RegionSkuPrice> prices;
    private final Store<Sku> skus;

    public RegionSkuServiceImpl(Records records) {
        prices = records.of(RegionSkuPrice.class);
        skus = records.of(Sku.class);
    }

    @Override
    public Response<Long> createRegionSku(RegionSkuPrice price) {
        if (skus.get(price.getSkuId()) == null) {
            return Response.fail("sku.not.found");
        }
        if (price.getRegionId() == null) {
            return Response.fail("region.id.empty");
        }
        if (price.getPrice() == null || price.getPrice() <= 0) {
            return Response.fail("region.sku.price.invalid");
        }
        if (prices.findOne(p -> eq(p.getSkuId(), price.getSkuId()) && eq(p.getRegionId(), price.getRegionId())) != null) {
            return Response.fail("region.sku.exists");
        }
        price.setId(null);
        return Response.ok((Long) prices.create(price));
    }

    @Override
    public Response<Boolean> updateRegionSku(RegionSkuPrice price) {
        if (price.getPrice() != null && price.getPrice() <= 0) {
            return Response.fail("region.sku.price.invalid");
        }
        price.setSkuId(null);
        price.setRegionId(null);
        return prices.update(price) ? Response.ok(true) : Response.fail("region.sku.not.found");
    }

    @Override
    public Response<Boolean> deleteRegionSku(Long id) {
        return prices.delete(id) ? Response.ok(true) : Response.fail("region.sku.not.found");
    }
}
