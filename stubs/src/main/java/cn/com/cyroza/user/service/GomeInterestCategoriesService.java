// Stand-in for the member centre's interest point service (remote in the original platform).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.v2.model.GomeInterestCategoriesVo;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import java.util.Map;

public interface GomeInterestCategoriesService {
    /** Keys: pageParam (a PageParam) and name (part of the name). */
    CommonResultEntity<PageBean> listPage(Map<String, Object> query);

    CommonResultEntity<Void> addInterestCategory(GomeInterestCategoriesVo category);

    CommonResultEntity<Void> updateInterestCategory(GomeInterestCategoriesVo category);

    /** The number of other interest points (id other than the given one) with the given name. */
    CommonResultEntity<Integer> getInterestCategoryByParameter(Long id, String name);

    GomeInterestCategoriesVo getInterestCategoriesById(Long id);
}
