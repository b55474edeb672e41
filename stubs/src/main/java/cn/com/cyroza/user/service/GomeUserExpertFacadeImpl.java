// Stand-in implementation of the member centre's expert service over the GomeUserExpert records;
// category names come from the MemberExpertLabel records.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import cn.com.cyroza.user.enums.ExpertTypeEnum;
import cn.com.cyroza.user.model.GomeUserExpert;
import cn.com.cyroza.user.model.MemberExpertLabel;
import cn.com.cyroza.user.v2.model.GomeUserExpertVo;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class GomeUserExpertFacadeImpl implements GomeUserExpertFacade {
    private final Store<GomeUserExpert> experts;
    private final Store<MemberExpertLabel> labels;

    public GomeUserExpertFacadeImpl(Records records) {
        experts = records.of(GomeUserExpert.class);
        labels = records.of(MemberExpertLabel.class);
    }

    private static boolean matches(Object wanted, Object value) {
        return wanted == null || "".equals(wanted) || String.valueOf(wanted).equals(String.valueOf(value));
    }

    private List<GomeUserExpert> find(Map<String, Object> q) {
        Object name = q.get("realName");
        List<GomeUserExpert> found = experts.find(e -> (name == null || e.getRealName() != null && e.getRealName().contains(name.toString()))
                && matches(q.get("idCardNo"), e.getIdCardNo()) && matches(q.get("auditStatus"), e.getAuditStatus())
                && matches(q.get("expertType"), e.getExpertType()) && matches(q.get("expertCategoryId"), e.getExpertCategoryId()));
        found.sort(Comparator.comparing(GomeUserExpert::getId));
        return found;
    }

    @Override
    public CommonResultEntity<PageBean> queryExperts(PageParam pageParam, String name, String idCardNo, String auditStatus, String type, String category) {
        Map<String, Object> q = new HashMap<>();
        q.put("realName", name == null || name.isEmpty() ? null : name);
        q.put("idCardNo", idCardNo);
        q.put("auditStatus", auditStatus);
        q.put("expertType", type);
        q.put("expertCategoryId", category);
        return ok(page(find(q), pageParam));
    }

    @Override
    public CommonResultEntity<Long> queryExpertsCount(Map<String, Object> query) {
        return ok((long) find(query).size());
    }

    @Override
    public CommonResultEntity<List<GomeUserExpert>> queryExpertsByBatch(Map<String, Object> query, int from, int size) {
        return ok(find(query).stream().skip(from).limit(size).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<GomeUserExpert> getExpertByUserIdForAdmin(Long userId) {
        GomeUserExpert expert = experts.findOne(e -> Objects.equals(userId, e.getUserId()));
        return expert == null ? fail(5001, "达人不存在") : ok(expert);
    }

    /** Copies the given changes (the non-null ones) onto the expert. */
    private void apply(GomeUserExpertVo vo, GomeUserExpert expert) {
        GomeUserExpert changes = new GomeUserExpert();
        changes.setId(expert.getId());
        changes.setAuditStatus(vo.getAuditStatus());
        changes.setAuditFailReason(vo.getAuditFailReason());
        changes.setExpertType(ExpertTypeEnum.getKey(vo.getExpertType()));
        changes.setSelfIntroduction(vo.getIntroduction());
        changes.setAuditTime(vo.getAuditTime() == null ? null : new Date(vo.getAuditTime()));
        changes.setAuditOperator(vo.getAuditOperator());
        changes.setRealName(vo.getRealName());
        changes.setIdCardNo(vo.getIdCardNo());
        changes.setIdcardFrontImageUrl(vo.getIdcardFrontImageUrl());
        changes.setIdcardBackImageUrl(vo.getIdcardBackImageUrl());
        changes.setIdcardPersonImageUrl(vo.getIdcardPersonImageUrl());
        if (vo.getCategory() != null && vo.getCategory().getId() != null) {
            MemberExpertLabel label = labels.get(vo.getCategory().getId());
            changes.setExpertCategoryId(vo.getCategory().getId());
            changes.setExpertCategory(label == null ? null : label.getName());
        }
        changes.setUpdateTime(new Date());
        experts.update(changes);
    }

    @Override
    public CommonResultEntity<Boolean> updateExpertInfo(GomeUserExpertVo vo) {
        GomeUserExpert expert = experts.findOne(e -> Objects.equals(vo.getUserId(), e.getUserId()));
        if (expert == null) {
            return fail(5001, "达人不存在");
        }
        apply(vo, expert);
        return ok(true);
    }

    @Override
    public CommonResultEntity<Integer> updateExpertInfoByAdmin(GomeUserExpertVo vo) {
        List<GomeUserExpert> found = experts.find(e -> Objects.equals(vo.getUserId(), e.getUserId()));
        found.forEach(expert -> apply(vo, expert));
        return ok(found.size());
    }

    @Override
    public CommonResultEntity<String> createExpertInfo(GomeUserExpertVo vo) {
        if (vo.getUserId() == null || experts.findOne(e -> vo.getUserId().equals(e.getUserId())) != null) {
            return fail(5002, "该会员已是达人");
        }
        GomeUserExpert expert = new GomeUserExpert();
        expert.setUserId(vo.getUserId());
        expert.setCreateTime(new Date());
        experts.create(expert);
        apply(vo, expert);
        return ok(String.valueOf(expert.getId()));
    }
}
