// Stand-in for the account centre's score reset settings service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.ScoreConfig;

public interface ScoreConfigFacade {
    CommonResultEntity<String> updateScoreConfig(ScoreConfig config);

    /** The setting with the id of the given one. */
    CommonResultEntity<ScoreConfig> queryScoreConfigInfo(ScoreConfig config);
}
