// Stand-in for the category centre's write service: categories, bindings, attributes, SPUs.
package io.terminus.ecp.category.service;

import io.terminus.ecp.category.dto.RichSpu;
import io.terminus.ecp.category.model.AttrMergeLog;
import io.terminus.ecp.category.model.AttributeKey;
import io.terminus.ecp.category.model.AttributeValue;
import io.terminus.ecp.category.model.AttributeValues;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.model.BackCategoryExtra;
import io.terminus.ecp.category.model.CategoryAttribute;
import io.terminus.ecp.category.model.CategoryAttributeValue;
import io.terminus.ecp.category.model.CategoryBinding;
import io.terminus.ecp.category.model.FrontCategory;
import io.terminus.ecp.category.model.SpuAttributes;
import io.terminus.ecp.category.model.SpuAttributesVo;
import io.terminus.ecp.category.model.SpuSyncVo;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;

public interface CategoryWriteService {
    Response<Boolean> updateCategoryAttributesCombine(Long categoryId, String newAttributeName, String[] attributeKeyIds,
                                                      String attributeValues, Long userId);

    Response<BackCategory> createBackCategory(BackCategory category, BackCategoryExtra extra);

    Response<FrontCategory> createFrontCategory(FrontCategory category);

    Response<Boolean> updateBackCategory(Long id, String name, BackCategoryExtra extra);

    Response<Boolean> updateFrontCategory(Long id, String name, String logo);

    Response<Boolean> disableBackCategory(Long id);

    Response<Boolean> deleteFrontCategory(Long id);

    Response<Long> createCategoryBinding(CategoryBinding binding);

    Response<Boolean> deleteCategoryBinding(CategoryBinding binding);

    Response<AttributeKey> createCategoryAttributeKey(Long categoryId, AttributeKey key);

    Response<Boolean> deleteCategoryAttributeKey(Long categoryId, Long attributeKeyId);

    Response<AttributeValue> createCategoryAttributeValue(Long categoryId, Long attributeKeyId, String value);

    Response<Boolean> deleteCategoryAttributeValue(Long categoryId, Long attributeKeyId, Long attributeValueId);

    Response<Boolean> clearBackend();

    Response<Boolean> clearFrontend();

    Response<Boolean> updateOrCreateBackCategoryAllows(Long userId, Map<Long, Integer> perm);

    /** Re-points the SPU attribute values; throws when the sync fails. */
    Response<Boolean> attributeMergeSpuSync(SpuSyncVo spuSyncVo);

    Response<Boolean> updateAttrMergeLogStatus(AttrMergeLog log);

    Response<Long> creatAttrMergeLog(AttrMergeLog log);

    Response<Long> createCategoryAttribute(Long categoryId, CategoryAttribute attribute);

    Response<Boolean> updateCategoryAttribute(CategoryAttribute attribute);

    Response<String> addCategoryAttributeValue(Long attributeId, CategoryAttributeValue value);

    Response<String> delCategoryAttributeValue(Long attributeId, CategoryAttributeValue value);

    Response<String> updateCategoryAttributeValue(Long attributeId, CategoryAttributeValue value, String oldValue);

    Response<String> updateCategoryAttributeStatus(Long attributeId, Integer isDisable, String operator);

    Response<String> delCategoryAttribute(Long attributeId, String operator);

    Response<CategoryAttribute> createBrandSubAttribute(CategoryAttribute attribute, Long attributeValuesId);

    Response<Boolean> updateBrandSubAttribute(CategoryAttribute attribute);

    Response<Boolean> updateSubAttributeStatus(Long attributeId, Integer isDisabled, String operator);

    Response<Boolean> deleteBrandSubAttribute(Long attributeValuesId, Long attributeId, String operator);

    Response<AttributeValues> addBrandSubAttributeValue(AttributeValues value);

    Response<Boolean> updateAttributeValues(AttributeValues value);

    Response<Boolean> updateAttributeValuesStatus(Long id, Integer isDisabled, String operator);

    Response<Boolean> deleteAttributeValues(Long id, String operator);

    Response<Long> createRichSpu(RichSpu richSpu);

    Response<Boolean> updateRichSpu(RichSpu richSpu);

    Response<Boolean> updateSpuStatus(Long id, Integer status);

    Response<Boolean> batchDeleteSpu(List<Long> ids);

    Response<Boolean> disableSpu(Long id);

    Response<Long> createCustomSpuAttribute(SpuAttributes attribute);

    Response<Boolean> updateCustomSpuAttribute(SpuAttributes attribute);

    Response<String> updateCustomSpuAttributeStatus(Long attributeId, Integer isDisable, String operator);

    Response<String> addCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String operator);

    Response<String> delCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String operator);

    Response<String> updateCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String oldValue, String operator);

    Response<Long> createSpuAttributes(SpuAttributesVo vo);

    Response<Boolean> updateSpuAttributes(SpuAttributesVo vo);
}
