// Stand-in for the IM centre's friends service (remote in the original platform).
package com.gomeo2o.facade.im.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.im.entity.ImUserassociationEntity;

public interface ImFacade {
    /** Those whom the given user (userId, role) follows. */
    CommonResultEntity<PageBean> getImFriend(PageParam pageParam, ImUserassociationEntity user);

    /** Those who follow the given user (userId, role). */
    CommonResultEntity<PageBean> getImFans(PageParam pageParam, ImUserassociationEntity user);
}
