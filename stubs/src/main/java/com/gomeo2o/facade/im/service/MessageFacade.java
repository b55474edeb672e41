// Stand-in for the IM service's push message facade.
package com.gomeo2o.facade.im.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.im.entity.PushMessageInfoEntity;

public interface MessageFacade {
    CommonResultEntity<String> savePushMessageInfo(String title, String content, int messageType, String pusher, String startAt,
            String endAt, String url, int userType, String icon, String mobile, String versions);

    CommonResultEntity<String> updatePushMessageInfo(Long msgId, String title, String content, int messageType, String pusher,
            String startAt, String endAt, String url, int userType, String icon, String mobile, String versions);

    CommonResultEntity<String> deletePushMessageInfoById(String id);

    /** Pages the messages whose title or content holds the keyword and of the type (null: any). */
    CommonResultEntity<PageBean> selectPushMessageInfoList(PageParam pageParam, String keyword, Integer messageType);

    CommonResultEntity<PushMessageInfoEntity> getPushMessageInfoById(Long id);
}
