// Stand-in for the member centre's favourite products service (remote in the original platform).
package cn.com.cyroza.user.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

public interface MemberGoodsFavoriteFacade {
    CommonResultEntity<PageBean> listPage(PageParam pageParam, Long userId);

    CommonResultEntity<Void> deleteGoodFavorite(Long id, Long userId, String operateId);
}
