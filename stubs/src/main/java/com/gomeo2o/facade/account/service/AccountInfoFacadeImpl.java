// Stand-in implementation of the account facade over the AccountInfo records.
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.AccountInfo;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class AccountInfoFacadeImpl implements AccountInfoFacade {
    private final Store<AccountInfo> accounts;

    public AccountInfoFacadeImpl(Records records) {
        accounts = records.of(AccountInfo.class);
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
}
