// Stand-in implementation of the account centre's budget totals service over the BudgetTotal records.
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.BudgetTotal;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class BudgetTotalFacadeImpl implements BudgetTotalFacade {
    private final Store<BudgetTotal> budgets;

    public BudgetTotalFacadeImpl(Records records) {
        budgets = records.of(BudgetTotal.class);
    }

    /** Copies of the budgets whose properties equal the query's values; queryStartTime and queryEndTime bound createTime. */
    private List<BudgetTotal> find(Map<String, Object> query) {
        return budgets.find(b -> {
            BeanWrapper bean = new BeanWrapperImpl(b);
            for (Map.Entry<String, Object> e : query.entrySet()) {
                if (e.getKey().equals("queryStartTime") || e.getKey().equals("queryEndTime")) {
                    Date at = b.getCreateTime();
                    if (at == null || (e.getKey().equals("queryStartTime") ? at.before((Date) e.getValue()) : !at.before((Date) e.getValue()))) {
                        return false;
                    }
                } else if (e.getValue() != null && bean.isReadableProperty(e.getKey())
                        && !String.valueOf(e.getValue()).equals(String.valueOf(bean.getPropertyValue(e.getKey())))) {
                    return false;
                }
            }
            return true;
        }).stream().map(b -> {
            BudgetTotal copy = new BudgetTotal();
            BeanUtils.copyProperties(b, copy);
            return copy;
        }).collect(Collectors.toList());
    }

    @Override
    public CommonResultEntity<PageBean> queryBudgetTotalByParamer(Map<String, Object> query, PageParam pageParam) {
        Paging<BudgetTotal> page = Store.page(find(query), pageParam.getPageNum(), pageParam.getNumPerPage());
        PageBean bean = new PageBean();
        bean.setTotalCount(page.getTotal().intValue());
        bean.setRecordList(page.getData());
        return new CommonResultEntity<>(0, "成功", bean);
    }

    @Override
    public CommonResultEntity<BudgetTotal> queryBudgetTotalByParamer(Map<String, Object> query) {
        List<BudgetTotal> found = find(query);
        return found.isEmpty() ? new CommonResultEntity<>(1, "预算不存在", null) : new CommonResultEntity<>(0, "成功", found.get(0));
    }

    @Override
    public CommonResultEntity<List<Map<String, Object>>> queryBudgetTotal(Map<String, Object> query) {
        return new CommonResultEntity<>(0, "成功", find(query).stream().map(b -> {
            BeanWrapper bean = new BeanWrapperImpl(b);
            Map<String, Object> row = new LinkedHashMap<>();
            for (java.beans.PropertyDescriptor p : bean.getPropertyDescriptors()) {
                if (!p.getName().equals("class")) {
                    row.put(p.getName(), bean.getPropertyValue(p.getName()));
                }
            }
            return row;
        }).collect(Collectors.toList()));
    }
}
