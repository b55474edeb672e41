// Stand-in for the CMS service's recommend data and recommend categories.
package cn.com.mx.cms.platform.service;

import cn.com.mx.cms.dto.platform.RecommendCategoryDto;
import cn.com.mx.cms.dto.platform.RecommendDataDto;
import cn.com.mx.cms.dto.platform.ZtreeDto;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ICMSRecommendService {
    CommonResultEntity<HashMap<String, Object>> findRecommendByType(Long metadataId);

    CommonResultEntity<Map<String, String>> addRecommend(List<RecommendDataDto> list, Long metadataId);

    CommonResultEntity<Long> findRecommendDataRedis(String key);

    CommonResultEntity<String> mergeToRecommend(Long metadataId, HashMap<String, String> ids, int sn);

    CommonResultEntity<?> activateRecommendsByMetaId(long metadataId, boolean activate);

    CommonResultEntity<List<ZtreeDto>> findRecommendCategory();

    CommonResultEntity<List<ZtreeDto>> findRecommendCategoryMeta();

    CommonResultEntity<Map> editCategoryRecommend(RecommendCategoryDto dto);

    CommonResultEntity<Map> delRecommendCategory(RecommendCategoryDto dto);
}
