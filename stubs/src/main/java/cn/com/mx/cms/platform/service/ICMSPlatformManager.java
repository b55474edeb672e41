// Stand-in for the CMS service's platform manager: recommend-slot items and recommend metadata.
package cn.com.mx.cms.platform.service;

import cn.com.mx.cms.dto.platform.RecommendCategoryMappingDto;
import cn.com.mx.cms.dto.platform.RecommendDto;
import cn.com.mx.cms.dto.platform.RecommendMetaDto;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ICMSPlatformManager {
    CommonResultEntity<String> deleteRecommend(RecommendDto dto);

    CommonResultEntity<HashMap<String, Object>> findRecommendsByRecommendType(int recommendType);

    CommonResultEntity<Map> addRecommend(List<RecommendDto> list, Integer recommendType);

    CommonResultEntity<Map> addMetaRecommend(RecommendMetaDto dto);

    CommonResultEntity<List<RecommendMetaDto>> findRecommendMetaList();

    CommonResultEntity<RecommendMetaDto> findRecommendMetaById(String id);

    CommonResultEntity<Map> delRecommendMeta(RecommendMetaDto dto);

    CommonResultEntity<Map> updateRecommendMetaCategory(RecommendCategoryMappingDto dto);
}
