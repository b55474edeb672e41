// Stand-in for the xpop brand-application facade (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.dto.BrandApplicationParamDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

public interface XpopBrandApplicationFacade {
    /** A page of BrandApplicationEntity. */
    CommonResultEntity<PageBean> auditingApplications(BrandApplicationParamDto param);

    /** A page of the application's BrandOperationResumeEntity, newest first. */
    CommonResultEntity<PageBean> queryoperationResume(Long recordId, PageParam pageParam);
}
