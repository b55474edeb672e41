// Stand-in for the category centre's read service: back and front categories, trees, bindings,
// attributes, SPUs.
package io.terminus.ecp.category.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.category.dto.AttributeKeyValues;
import io.terminus.ecp.category.dto.CategoryAttributeDto;
import io.terminus.ecp.category.dto.RichCategory;
import io.terminus.ecp.category.dto.RichCategory2;
import io.terminus.ecp.category.dto.RichSpu;
import io.terminus.ecp.category.model.AttrMergeLog;
import io.terminus.ecp.category.model.AttributeKey;
import io.terminus.ecp.category.model.AttributeValue;
import io.terminus.ecp.category.model.AttributeValues;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.model.BackCategoryExtra;
import io.terminus.ecp.category.model.CategoryAttribute;
import io.terminus.ecp.category.model.CategoryBinding;
import io.terminus.ecp.category.model.FrontCategory;
import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.category.model.SpuAttributes;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface CategoryReadService {
    Response<BackCategory> findBackCategoryById(Long id, Boolean cache);

    Response<BackCategory> findBackCategoryById(Long id);

    Response<FrontCategory> findFrontCategoryById(Long id, Boolean cache);

    Response<FrontCategory> findFrontCategoryById(Long id);

    /** The enabled children of the front category (of the root for 0). */
    Response<RichCategory> findChildrenByFrontCategoryId(Long id);

    Response<RichCategory> findChildrenByBackCategoryIdNoCache(Long id);

    Response<RichCategory> findChildrenByFrontCategoryIdNoCache(Long id);

    Response<RichCategory> findChildrenByBackCategoryId(BaseUser user, Long id);

    @SuppressWarnings("rawtypes")
    Response<RichCategory2> findBackCategoryTreeByRootId(BaseUser user, Long rootId, Integer deep, Boolean cache);

    @SuppressWarnings("rawtypes")
    Response<RichCategory2> findFrontCategoryTreeByRootId(Long rootId, Integer deep, Boolean cache);

    Response<List<RichCategory2<BackCategory>>> findAllBackCategoryTree(LoginUser user);

    Response<List<RichCategory2<FrontCategory>>> findAllFrontCategories();

    /** The path from the top-level category down to the given one. */
    Response<List<BackCategory>> findTreeByBackCategoryIdNoCache(Long id);

    Response<List<AttributeKey>> findCategoryAttributeKeysNoCache(Long categoryId);

    Response<List<Spu>> findSpusByCategoryIdNoCache(Long categoryId);

    Response<List<CategoryBinding>> findBindingsByFrontCategoryId(Long frontCategoryId);

    Response<List<CategoryBinding>> findAllBindings();

    Response<List<AttributeValue>> findCategoryAttributeValuesNoCache(Long categoryId, Long attributeKeyId);

    Response<List<AttributeValue>> findCategoryAttributeValuesBatchNoCache(Long categoryId, List<String> attributeKeyIds);

    Response<BackCategoryExtra> findBackCategoryExtraByCategoryId(Long categoryId);

    Response<Map<Long, Integer>> getBackCategoryAllows(Long userId);

    Response<AttrMergeLog> findAttrMergeLogForValsCombine(Long categoryId, String attributeIds, int synIsSuccess);

    Response<Paging<CategoryAttribute>> pagingCategoryAttributeMap(Integer pageNo, Integer pageSize, Map<String, Object> criteria);

    Response<List<CategoryAttribute>> findBrandSubAttributes(Long attributeValuesId);

    Response<List<AttributeValues>> findBrandSubAttributeValues(Long categoryAttributeId);

    Response<List<CategoryAttributeDto>> findKeyAttributesByCategoryId(Long categoryId);

    Response<List<CategoryAttributeDto>> findKeyAttributesByValueId(Long attrValueId);

    Response<List<Long>> getSubAttrIdListByAttrValId(Long attrValueId);

    Response<List<CategoryAttribute>> findCommonAttributesByCategoryId(Long categoryId);

    Response<Paging<Spu>> findSpusByCretiriaPage(Integer pageNo, Integer pageSize, Long categoryId, Spu criteria);

    Response<RichSpu> findRichSpuById(Long spuId);

    Response<Paging<SpuAttributes>> pagingSpuCustomAttributeMap(Integer pageNo, Integer pageSize, Map<String, Object> criteria);

    Response<Map<String, Object>> findSpuInfo(Long spuId);

    Response<List<AttributeKeyValues>> findAttributeKeyValuesBySpuId(Long spuId);

    /** The path of back categories (level 1 first) of the item's SPU's category. */
    Response<List<BackCategory>> findBcPathByItemId(Long itemId);
}
