// Stand-in for the micro-shop centre's micro-shop service (remote in the original platform).
package com.gomeo2o.facade.vshop.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.vshop.entity.VshopInfo;

import java.util.List;

public interface VshopFacade {
    CommonResultEntity<VshopInfo> queryVshopByuserId(String userId);

    CommonResultEntity<VshopInfo> queryVshopById(Long vshopId);

    CommonResultEntity<String> updateVshopStatus(List<Long> vshopIds, Integer status);

    /** Shops matching the name (part), owner, status and creation dates (yyyy-MM-dd, both days included); null filters nothing. */
    CommonResultEntity<List<VshopInfo>> queryVshopInfoListByYunying(PageParam pageParam, String name, Long userId, Integer status, String start, String end);

    CommonResultEntity<Integer> queryVshopInfoCountByYunying(String name, Long userId, Integer status, String start, String end);

    /** The number of open shops. */
    CommonResultEntity<Integer> queryMshopCount();

    /** The number of items on shelf in the shop. */
    CommonResultEntity<Integer> queryDistributionItemCountCount(Long vshopId);
}
