// Stand-in for the account centre's budget totals service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.BudgetTotal;

import java.util.List;
import java.util.Map;

public interface BudgetTotalFacade {
    /** Keys: properties of BudgetTotal, queryStartTime and queryEndTime on createTime. */
    CommonResultEntity<PageBean> queryBudgetTotalByParamer(Map<String, Object> query, PageParam pageParam);

    /** The first budget whose properties equal the query's values (e.g. budgetNo, budgetType); code 1 if none. */
    CommonResultEntity<BudgetTotal> queryBudgetTotalByParamer(Map<String, Object> query);

    /** The budgets whose properties equal the query's values, each as a map of its properties. */
    CommonResultEntity<List<Map<String, Object>>> queryBudgetTotal(Map<String, Object> query);
}
