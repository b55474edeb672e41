// Stand-in for the promotion centre's budget service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import com.gomeo2o.facade.account.entity.BudgetTotal;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

public interface GomeBudgetFacade {
    /** The coupon budget if it can be used; throws JsonResponseException when unknown, expired or spent. */
    Response<BudgetTotal> queryBudgetCheck(String budgetNo);

    /** Budgets of the type created in the year (yyyy). */
    Response<Paging<BudgetTotal>> queryCouponBudgetPaging(Integer pageNo, Integer size, String budgetYear, int budgetType);
}
