// Stand-in implementation of the promotion centre's budget service over the BudgetTotal records.
package cn.com.cyroza.promotion.service;

import com.gomeo2o.facade.account.entity.BudgetTotal;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeBudgetFacadeImpl implements GomeBudgetFacade {
    private static final int COUPON_BUDGET = 2;

    private final Store<BudgetTotal> budgets;

    public GomeBudgetFacadeImpl(Records records) {
        budgets = records.of(BudgetTotal.class);
    }

    @Override
    public Response<BudgetTotal> queryBudgetCheck(String budgetNo) {
        BudgetTotal budget = budgets.findOne(b -> String.valueOf(b.getBudgetNo()).equals(budgetNo)
                && Objects.equals(b.getBudgetType(), COUPON_BUDGET));
        if (budget == null) {
            throw new JsonResponseException("budget.not.found");
        }
        if (budget.getEndTime() != null && budget.getEndTime().before(new Date())) {
            throw new JsonResponseException("budget.expired");
        }
        if (budget.getBudgetBa() == null || budget.getBudgetBa().compareTo(BigDecimal.ZERO) <= 0) {
            throw new JsonResponseException("budget.balance.empty");
        }
        return Response.ok(budget);
    }

    @Override
    public Response<Paging<BudgetTotal>> queryCouponBudgetPaging(Integer pageNo, Integer size, String budgetYear, int budgetType) {
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        return Response.ok(Store.page(budgets.find(b -> Objects.equals(b.getBudgetType(), budgetType)
                && (budgetYear == null || budgetYear.isEmpty() || b.getCreateTime() != null && budgetYear.equals(year.format(b.getCreateTime())))), pageNo, size));
    }
}
