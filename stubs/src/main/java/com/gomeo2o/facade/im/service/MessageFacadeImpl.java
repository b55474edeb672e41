// Stand-in implementation of the push message facade over the PushMessageInfoEntity records,
// newest first; the end of a message may not lie before its start.
package com.gomeo2o.facade.im.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.im.entity.PushMessageInfoEntity;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class MessageFacadeImpl implements MessageFacade {
    private final Store<PushMessageInfoEntity> messages;

    public MessageFacadeImpl(Records records) {
        messages = records.of(PushMessageInfoEntity.class);
    }

    private static CommonResultEntity<String> fill(PushMessageInfoEntity m, String title, String content, int messageType, String pusher,
            String startAt, String endAt, String url, int userType, String icon, String mobile, String versions) {
        if (startAt != null && endAt != null && endAt.compareTo(startAt) < 0) {
            return new CommonResultEntity<>(1, "结束时间不能早于开始时间", null);
        }
        m.setTitle(title);
        m.setContent(content);
        m.setMessageType(messageType);
        m.setPusher(pusher);
        m.setStartAt(startAt);
        m.setEndAt(endAt);
        m.setUrl(url);
        m.setUserType(userType);
        m.setIcon(icon);
        m.setMobile(mobile);
        m.setAppVersions(versions);
        m.setUpdateTime(new Date());
        return null;
    }

    @Override
    public CommonResultEntity<String> savePushMessageInfo(String title, String content, int messageType, String pusher, String startAt,
            String endAt, String url, int userType, String icon, String mobile, String versions) {
        PushMessageInfoEntity m = new PushMessageInfoEntity();
        CommonResultEntity<String> refused = fill(m, title, content, messageType, pusher, startAt, endAt, url, userType, icon, mobile, versions);
        if (refused != null) {
            return refused;
        }
        m.setCreateTime(m.getUpdateTime());
        return new CommonResultEntity<>(0, "成功", String.valueOf(messages.create(m)));
    }

    @Override
    public CommonResultEntity<String> updatePushMessageInfo(Long msgId, String title, String content, int messageType, String pusher,
            String startAt, String endAt, String url, int userType, String icon, String mobile, String versions) {
        PushMessageInfoEntity m = messages.get(msgId);
        if (m == null) {
            return new CommonResultEntity<>(1, "消息不存在", null);
        }
        CommonResultEntity<String> refused = fill(m, title, content, messageType, pusher, startAt, endAt, url, userType, icon, mobile, versions);
        return refused != null ? refused : new CommonResultEntity<>(0, "成功", String.valueOf(msgId));
    }

    @Override
    public CommonResultEntity<String> deletePushMessageInfoById(String id) {
        return messages.delete(id) ? new CommonResultEntity<>(0, "成功", id) : new CommonResultEntity<>(1, "消息不存在", null);
    }

    @Override
    public CommonResultEntity<PageBean> selectPushMessageInfoList(PageParam pageParam, String keyword, Integer messageType) {
        List<PushMessageInfoEntity> found = messages.find(m -> (messageType == null || messageType.equals(m.getMessageType()))
                && (keyword == null || m.getTitle() != null && m.getTitle().contains(keyword) || m.getContent() != null && m.getContent().contains(keyword)));
        found.sort(Comparator.comparing(PushMessageInfoEntity::getId).reversed());
        Paging<PushMessageInfoEntity> page = Store.page(found, pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return new CommonResultEntity<>(0, "成功", bean);
    }

    @Override
    public CommonResultEntity<PushMessageInfoEntity> getPushMessageInfoById(Long id) {
        PushMessageInfoEntity m = messages.get(id);
        return m == null ? new CommonResultEntity<>(1, "消息不存在", null) : new CommonResultEntity<>(0, "成功", m);
    }
}
