// Stand-in for the account centre's rebate ledger service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.Map;

public interface RebateDetailFacade {
    /** Keys: properties of RebateDetail (userId, orderNo, dealType), queryStartTime and queryEndTime on createTime. */
    CommonResultEntity<PageBean> queryRebateDetailByParamer(Map<String, Object> query, PageParam pageParam);
}
