// Stand-in implementation of the account centre's score settings services (reset settings, score
// points, score rules) over the ScoreConfig, ScorePoint and ScoreRule records.
package com.gomeo2o.facade.account.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.facade.account.entity.ScoreConfig;
import com.gomeo2o.facade.account.entity.ScorePoint;
import com.gomeo2o.facade.account.entity.ScoreRule;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ScoreFacadeImpl implements ScoreConfigFacade, ScorePointFacade, ScoreRuleFacade {
    private final Store<ScoreConfig> configs;
    private final Store<ScorePoint> points;
    private final Store<ScoreRule> rules;

    public ScoreFacadeImpl(Records records) {
        configs = records.of(ScoreConfig.class);
        points = records.of(ScorePoint.class);
        rules = records.of(ScoreRule.class);
    }

    @Override
    public CommonResultEntity<String> updateScoreConfig(ScoreConfig config) {
        config.setUpdateTime(new Date());
        return configs.update(config) ? ok("1") : fail(9001, "积分配置不存在");
    }

    @Override
    public CommonResultEntity<ScoreConfig> queryScoreConfigInfo(ScoreConfig config) {
        ScoreConfig found = configs.get(config.getId());
        return found == null ? fail(9001, "积分配置不存在") : ok(found);
    }

    @Override
    public CommonResultEntity<PageBean> queryScorePointList(PageParam pageParam, Map<String, Object> query) {
        Object name = query.get("name");
        return ok(page(points.find(p -> !Objects.equals(p.getIsDelete(), 1)
                && (name == null || p.getName() != null && p.getName().contains(name.toString()))), pageParam));
    }

    @Override
    public CommonResultEntity<String> addScorePoint(ScorePoint point) {
        if (rules.get(point.getRuleId()) == null) {
            return fail(9003, "积分规则不存在");
        }
        if (points.findOne(p -> Objects.equals(point.getCode(), p.getCode())) != null) {
            return fail(9004, "埋点标识已存在");
        }
        point.setId(null);
        return ok(String.valueOf(points.create(point)));
    }

    @Override
    public CommonResultEntity<String> updateScorePoint(ScorePoint point) {
        ScorePoint stored = points.get(point.getId());
        if (stored == null) {
            return fail(9002, "积分埋点不存在");
        }
        if (!Objects.equals(stored.getVersion(), point.getVersion())) {
            return fail(9005, "积分埋点已被修改");
        }
        if (rules.get(point.getRuleId()) == null) {
            return fail(9003, "积分规则不存在");
        }
        point.setVersion(stored.getVersion() == null ? 1 : stored.getVersion() + 1);
        points.update(point);
        return ok("1");
    }

    @Override
    public CommonResultEntity<String> updateScorePointState(ScorePoint point) {
        ScorePoint stored = points.get(point.getId());
        if (stored == null) {
            return fail(9002, "积分埋点不存在");
        }
        stored.setIsEnable(point.getIsEnable());
        stored.setUpdateTime(new Date());
        return ok("1");
    }

    @Override
    public CommonResultEntity<String> updateScoreRule(ScoreRule rule) {
        return rules.update(rule) ? ok("1") : fail(9006, "积分规则不存在");
    }

    @Override
    public CommonResultEntity<ScoreRule> queryScoreRuleByID(ScoreRule rule) {
        ScoreRule found = rules.get(rule.getId());
        return found == null ? fail(9006, "积分规则不存在") : ok(found);
    }
}
