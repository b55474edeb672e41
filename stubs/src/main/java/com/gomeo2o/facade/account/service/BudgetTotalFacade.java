// Stand-in for the account centre's budget totals service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.Map;

public interface BudgetTotalFacade {
    /** Keys: properties of BudgetTotal, queryStartTime and queryEndTime on createTime. */
    CommonResultEntity<PageBean> queryBudgetTotalByParamer(Map<String, Object> query, PageParam pageParam);
}
