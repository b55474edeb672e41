// Stand-in implementation of the account facade over the AccountInfo records.
package com.gomeo2o.facade.account.service;

import static com.gomeo2o.facade.account.service.AccountFacadeImpl.find;
import static com.gomeo2o.common.page.PageBean.page;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.AccountInfo;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class AccountInfoFacadeImpl implements AccountInfoFacade {
    private final Store<AccountInfo> accounts;
    private final Records records;

    public AccountInfoFacadeImpl(Records records) {
        accounts = records.of(AccountInfo.class);
        this.records = records;
    }

    private AccountInfo account(Map<String, Object> params) {
        return accounts.findOne(a -> Objects.equals(String.valueOf(a.getUserId()), String.valueOf(params.get("userId"))));
    }

    private static long value(Map<String, Object> params) {
        return params.get("recordValue") instanceof Number ? Math.round(((Number) params.get("recordValue")).doubleValue()) : 0;
    }

    @Override
    public CommonResultEntity<String> reSetfroozeAccountInfo(Map<String, Object> params) {
        AccountInfo account = account(params);
        long value = value(params);
        if (account == null) {
            return new CommonResultEntity<>(1, "account.not.found", null);
        }
        long frozen = account.getGomeCoinFrozen() == null ? 0 : account.getGomeCoinFrozen();
        if (value <= 0 || value > frozen) {
            return new CommonResultEntity<>(1, "account.frozen.not.enough", null);
        }
        account.setGomeCoinFrozen(frozen - value);
        account.setGomeCoinBa((account.getGomeCoinBa() == null ? 0 : account.getGomeCoinBa()) + value);
        return new CommonResultEntity<>(0, "success", String.valueOf(account.getGomeCoinBa()));
    }

    @Override
    public CommonResultEntity<String> resetUserVirtualLimit(Map<String, Object> params) {
        AccountInfo account = account(params);
        if (account == null) {
            return new CommonResultEntity<>(1, "account.not.found", null);
        }
        long used = account.getGomeCoinLimitUsed() == null ? 0 : account.getGomeCoinLimitUsed();
        account.setGomeCoinLimitUsed(Math.max(0, used - value(params)));
        return new CommonResultEntity<>(0, "success", String.valueOf(account.getGomeCoinLimitUsed()));
    }

    @Override
    public CommonResultEntity<AccountInfo> queryAccountInfoByParamer(Map<String, Object> query) {
        List<AccountInfo> found = find(records, AccountInfo.class, query, "updateTime", null, null);
        return found.isEmpty() ? new CommonResultEntity<>(8001, "账户不存在", null) : new CommonResultEntity<>(0, "成功", found.get(0));
    }

    @Override
    public CommonResultEntity<PageBean> queryVirAssetsListByParamer(Map<String, Object> query) {
        return new CommonResultEntity<>(0, "成功", page(find(records, AccountInfo.class, query, "updateTime", "acStartUpdateTime", "acEndUpdateTime"),
                (PageParam) query.get("pageParam")));
    }
}
