// Stand-in for the item centre's qualification read service (remote in the original platform).
package cn.com.cyroza.item.service;

import cn.com.cyroza.item.model.Qualification;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.common.model.Paging;

public interface QualificationReadService {
    /** The qualifications, not deleted, on the category or below it. */
    CommonResultEntity<Paging<Qualification>> pagingQuaification(Integer categoryHiddenId, Integer pageNo, Integer pageSize);
}
