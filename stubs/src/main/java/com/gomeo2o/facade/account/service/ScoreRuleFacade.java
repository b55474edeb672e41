// Stand-in for the account centre's score rules service (remote in the original platform).
package com.gomeo2o.facade.account.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.ScoreRule;

public interface ScoreRuleFacade {
    CommonResultEntity<String> updateScoreRule(ScoreRule rule);

    /** The rule with the id of the given one. */
    CommonResultEntity<ScoreRule> queryScoreRuleByID(ScoreRule rule);
}
