// Stand-in for the member centre's feedback service for the back office (remote in the original platform).
package cn.com.cyroza.user.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.ecp.user.model.Feedback;

public interface MemberFeedBackFacade {
    CommonResultEntity<PageBean> listPageForAdmin(PageParam pageParam, Feedback query);

    CommonResultEntity<Void> updateFeedBackForAdmin(Feedback feedback);
}
