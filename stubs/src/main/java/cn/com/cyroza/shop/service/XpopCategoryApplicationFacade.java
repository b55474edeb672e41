// Stand-in for the xpop category-application facade (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.dto.CategoryApplicationParamDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

public interface XpopCategoryApplicationFacade {
    /** A page of CategoryApplicationDto. */
    CommonResultEntity<PageBean> auditingApplications(CategoryApplicationParamDto param);
}
