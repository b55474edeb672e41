// Stand-in for the category centre's brand read service.
package io.terminus.ecp.category.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.BrandExtendVo;
import io.terminus.pampas.common.Response;

import java.util.List;

public interface BrandReadService {
    Response<List<Brand>> findAllBrands(Long userId, Long bcId);

    Response<Paging<BrandExtendVo>> pagingBrandsForBcId(Integer pageNo, Integer pageSize, Long categoryId);

    Response<List<Brand>> suggest(String q, Long bcId, Integer limit);
}
