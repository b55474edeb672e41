// Stand-in for the account centre's score points service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScorePoint;

import java.util.Map;

public interface ScorePointFacade {
    /** Keys: name (part of the name). */
    CommonResultEntity<PageBean> queryScorePointList(PageParam pageParam, Map<String, Object> query);

    CommonResultEntity<String> addScorePoint(ScorePoint point);

    CommonResultEntity<String> updateScorePoint(ScorePoint point);

    CommonResultEntity<String> updateScorePointState(ScorePoint point);
}
