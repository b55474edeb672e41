// Stand-in for the account service's account facade (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.facade.account.entity.AccountInfo;

import java.util.Map;

public interface AccountInfoFacade {
    /** Releases recordValue frozen Gome coins of userId back to the available ones. */
    CommonResultEntity<String> reSetfroozeAccountInfo(Map<String, Object> params);

    /** Gives recordValue back to the Gome-coin limit of userId. */
    CommonResultEntity<String> resetUserVirtualLimit(Map<String, Object> params);

    /** The account of the member given by the key userId. */
    CommonResultEntity<AccountInfo> queryAccountInfoByParamer(Map<String, Object> query);

    /** Keys: pageParam, userId, acStartUpdateTime (inclusive), acEndUpdateTime (exclusive). */
    CommonResultEntity<PageBean> queryVirAssetsListByParamer(Map<String, Object> query);
}
