// Stand-in for the account centre's bank card service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BindingBankCard;

import java.util.List;
import java.util.Map;

public interface BindingBankCardFacade {
    /** Keys: properties of BindingBankCard (userId). */
    CommonResultEntity<List<BindingBankCard>> queryBindingBankCardByParameters(Map<String, Object> query);
}
