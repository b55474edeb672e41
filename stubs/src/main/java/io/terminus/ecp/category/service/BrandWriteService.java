// Stand-in for the category centre's brand write service: brands, their bindings to back
// categories, users' brand permissions.
package io.terminus.ecp.category.service;

import io.terminus.ecp.item.model.Brand;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface BrandWriteService {
    Response<Boolean> deleteBrandBind(Long brandBindId, Long attributeValuesId, String operator);

    Response<Boolean> updateBrandSubsetIsDisable(Long brandBindId, Integer isDisabled, Long attributeValuesId, String operator);

    Response<Boolean> updateBrandsBinding(long bcId, List<Long> brandIds);

    Response<Boolean> saveBrandsBindingOne(long bcId, Long brandId, String operator);

    Response<Boolean> updateOrCreateBrandPerm(Long userId, String perm);

    Response<Long> createBrand(Brand brand);

    Response<Boolean> updateBrand(Long id, Brand brand);
}
