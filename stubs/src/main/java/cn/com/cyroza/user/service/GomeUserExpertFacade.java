// Stand-in for the member centre's expert service (remote in the original platform).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.GomeUserExpert;
import cn.com.cyroza.user.v2.model.GomeUserExpertVo;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.List;
import java.util.Map;

public interface GomeUserExpertFacade {
    CommonResultEntity<PageBean> queryExperts(PageParam pageParam, String name, String idCardNo, String auditStatus, String type, String category);

    /** Keys: realName, idCardNo, auditStatus, expertType, expertCategoryId; a null or empty value filters nothing. */
    CommonResultEntity<Long> queryExpertsCount(Map<String, Object> query);

    CommonResultEntity<List<GomeUserExpert>> queryExpertsByBatch(Map<String, Object> query, int from, int size);

    CommonResultEntity<GomeUserExpert> getExpertByUserIdForAdmin(Long userId);

    CommonResultEntity<Boolean> updateExpertInfo(GomeUserExpertVo expert);

    CommonResultEntity<Integer> updateExpertInfoByAdmin(GomeUserExpertVo expert);

    CommonResultEntity<String> createExpertInfo(GomeUserExpertVo expert);
}
