// Stand-in implementation of the IM centre's friends service over the ImUserassociationEntity records.
package com.gomeo2o.facade.im.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.im.entity.ImUserassociationEntity;
import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ImFacadeImpl implements ImFacade {
    private final Store<ImUserassociationEntity> relations;

    public ImFacadeImpl(Records records) {
        relations = records.of(ImUserassociationEntity.class);
    }

    private static CommonResultEntity<PageBean> page(List<ImUserassociationEntity> rows, PageParam pageParam) {
        Paging<ImUserassociationEntity> page = Store.page(rows, pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return new CommonResultEntity<>(0, "成功", bean);
    }

    /** The other party of the relation, as the lists give it. */
    private static ImUserassociationEntity party(ImUserassociationEntity relation, String userId, String ownerId) {
        ImUserassociationEntity party = new ImUserassociationEntity();
        party.setId(relation.getId());
        party.setUserId(userId);
        party.setOwnerId(ownerId);
        party.setRole(relation.getRole());
        return party;
    }

    @Override
    public CommonResultEntity<PageBean> getImFriend(PageParam pageParam, ImUserassociationEntity user) {
        return page(relations.find(r -> Objects.equals(user.getUserId(), r.getOwnerId()) && Objects.equals(user.getRole(), r.getRole()))
                .stream().map(r -> party(r, r.getUserId(), r.getOwnerId())).collect(Collectors.toList()), pageParam);
    }

    @Override
    public CommonResultEntity<PageBean> getImFans(PageParam pageParam, ImUserassociationEntity user) {
        return page(relations.find(r -> Objects.equals(user.getUserId(), r.getUserId()))
                .stream().map(r -> party(r, r.getOwnerId(), r.getUserId())).collect(Collectors.toList()), pageParam);
    }
}
