// Stand-in implementation of the account centre's ledger, budget and bank card services over the
// RebateDetail, ScoreDetail, AdvanceDetail, BudgetDetail, BudgetTotal and
// BindingBankCard records. Callers get copies, so that what they change for display stays theirs.
package com.gomeo2o.facade.account.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.page.PageBean.page;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.AdvanceDetail;
import com.gomeo2o.facade.account.entity.BindingBankCard;
import com.gomeo2o.facade.account.entity.BudgetDetail;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.entity.RebateDetail;
import com.gomeo2o.facade.account.entity.ScoreDetail;
import io.terminus.stubs.Records;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class AccountFacadeImpl implements RebateDetailFacade, ScoreDetailFacade, AdvanceDetailFacade,
        BudgetDetailFacade, BudgetTotalFacade, BudgetInfoFacade, CouponDetailFacade, CouponInfoFacade, BindingBankCardFacade {
    private final Records records;

    public AccountFacadeImpl(Records records) {
        this.records = records;
    }

    /**
     * Copies of the records of the type whose properties equal the query's values (null values and
     * keys naming no property are left aside) and whose time property lies in [from, to) of the given keys.
     */
    static <T> List<T> find(Records records, Class<T> type, Map<String, Object> query, String time, String from, String to) {
        return records.of(type).find(row -> {
            BeanWrapper bean = new BeanWrapperImpl(row);
            for (Map.Entry<String, Object> e : query.entrySet()) {
                if (e.getKey().equals(from) || e.getKey().equals(to)) {
                    Date at = (Date) bean.getPropertyValue(time);
                    if (at == null || (e.getKey().equals(from) ? at.before((Date) e.getValue()) : !at.before((Date) e.getValue()))) {
                        return false;
                    }
                } else if (e.getValue() != null && bean.isReadableProperty(e.getKey())
                        && !String.valueOf(e.getValue()).equals(String.valueOf(bean.getPropertyValue(e.getKey())))) {
                    return false;
                }
            }
            return true;
        }).stream().map(row -> {
            T copy = BeanUtils.instantiateClass(type);
            BeanUtils.copyProperties(row, copy);
            return copy;
        }).collect(Collectors.toList());
    }

    private <T> List<T> ledger(Class<T> type, Map<String, Object> query) {
        return find(records, type, query, "createTime", "queryStartTime", "queryEndTime");
    }

    @Override
    public CommonResultEntity<PageBean> queryRebateDetailByParamer(Map<String, Object> query, PageParam pageParam) {
        return ok(page(ledger(RebateDetail.class, query), pageParam));
    }

    private Map<String, Object> scoreQuery(ScoreDetail q) {
        Map<String, Object> query = new HashMap<>();
        if (q != null && q.getUserId() != null) {
            query.put("userId", q.getUserId());
        }
        if (q != null && q.getSiStartDealTime() != null) {
            query.put("siStartDealTime", q.getSiStartDealTime());
        }
        if (q != null && q.getSiEndDealTime() != null) {
            query.put("siEndDealTime", q.getSiEndDealTime());
        }
        return query;
    }

    @Override
    public CommonResultEntity<PageBean> queryScoreDetalList(PageParam pageParam, ScoreDetail q) {
        return ok(page(find(records, ScoreDetail.class, scoreQuery(q), "dealTime", "siStartDealTime", "siEndDealTime"), pageParam));
    }

    @Override
    public CommonResultEntity<BigDecimal> queryScoreTotal(Map<String, Object> query) {
        return ok(find(records, ScoreDetail.class, query, "dealTime", null, null).stream().map(ScoreDetail::getRecordValue)
                .filter(v -> v != null).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    @Override
    public CommonResultEntity<PageBean> queryAdvanceDetailByParamer(Map<String, Object> query, PageParam pageParam) {
        return ok(page(ledger(AdvanceDetail.class, query), pageParam));
    }

    @Override
    public CommonResultEntity<PageBean> queryBudgetDetailByParamer(Map<String, Object> query, PageParam pageParam) {
        return ok(page(ledger(BudgetDetail.class, query), pageParam));
    }

    @Override
    public CommonResultEntity<PageBean> queryBudgetTotalByParamer(Map<String, Object> query, PageParam pageParam) {
        return ok(page(ledger(BudgetTotal.class, query), pageParam));
    }

    @Override
    public CommonResultEntity<BudgetTotal> queryBudgetTotalByParamer(Map<String, Object> query) {
        List<BudgetTotal> found = ledger(BudgetTotal.class, query);
        return found.isEmpty() ? fail(1, "预算不存在") : ok(found.get(0));
    }

    @Override
    public CommonResultEntity<List<Map<String, Object>>> queryBudgetTotal(Map<String, Object> query) {
        return ok(ledger(BudgetTotal.class, query).stream().map(b -> {
            Map<String, Object> row = new HashMap<>();
            BeanWrapper bean = new BeanWrapperImpl(b);
            for (java.beans.PropertyDescriptor p : bean.getPropertyDescriptors()) {
                if (!p.getName().equals("class")) {
                    row.put(p.getName(), bean.getPropertyValue(p.getName()));
                }
            }
            return row;
        }).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<List<BindingBankCard>> queryBindingBankCardByParameters(Map<String, Object> query) {
        return ok(find(records, BindingBankCard.class, query, null, null, null));
    }
}
