// Stand-in for the account centre's score ledger service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScoreDetail;

import java.math.BigDecimal;
import java.util.Map;

public interface ScoreDetailFacade {
    /** Filters by the userId and the deal time range of the query (which may be null). */
    CommonResultEntity<PageBean> queryScoreDetalList(PageParam pageParam, ScoreDetail query);

    /** The sum of the score entries matching the keys (properties of ScoreDetail, e.g. userId, state). */
    CommonResultEntity<BigDecimal> queryScoreTotal(Map<String, Object> query);
}
