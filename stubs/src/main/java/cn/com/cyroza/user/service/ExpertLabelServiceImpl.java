// Stand-in implementation of the member centre's expert label service over the MemberExpertLabel
// records; label names are unique among the labels not deleted.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import cn.com.cyroza.user.model.MemberExpertLabel;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.springframework.stereotype.Service;

@Service
public class ExpertLabelServiceImpl implements ExpertLabelService {
    private final Store<MemberExpertLabel> labels;

    public ExpertLabelServiceImpl(Records records) {
        labels = records.of(MemberExpertLabel.class);
    }

    private List<MemberExpertLabel> find(Predicate<MemberExpertLabel> filter) {
        List<MemberExpertLabel> found = labels.find(l -> !Objects.equals(l.getIsDelete(), (byte) 1) && filter.test(l));
        found.sort(Comparator.comparing(MemberExpertLabel::getSort, Comparator.nullsLast(Comparator.naturalOrder())));
        return found;
    }

    private boolean taken(MemberExpertLabel label) {
        return !find(l -> Objects.equals(label.getName(), l.getName()) && !Objects.equals(label.getId(), l.getId())).isEmpty();
    }

    @Override
    public CommonResultEntity<PageBean> pading(MemberExpertLabel q) {
        return ok(page(find(l -> (q.getName() == null || l.getName() != null && l.getName().contains(q.getName()))
                && (q.getIsDisabled() == null || q.getIsDisabled().equals(l.getIsDisabled()))), new PageParam(q.getPageNum(), q.getNumPerPage())));
    }

    @Override
    public CommonResultEntity<List<MemberExpertLabel>> getAllExpertLabels() {
        return ok(find(l -> !Objects.equals(l.getIsDisabled(), (byte) 1)));
    }

    @Override
    public CommonResultEntity<Void> insertMemberExpertLabel(MemberExpertLabel label) {
        if (label.getName() == null || label.getName().isEmpty()) {
            return fail(6001, "标签名称为空");
        }
        if (taken(label)) {
            return fail(6002, "标签名称已存在");
        }
        label.setId(null);
        labels.create(label);
        return ok(null);
    }

    @Override
    public CommonResultEntity<Void> editMemberExpertLabel(MemberExpertLabel label) {
        if (labels.get(label.getId()) == null) {
            return fail(6003, "标签不存在");
        }
        if (label.getName() != null && taken(label)) {
            return fail(6002, "标签名称已存在");
        }
        labels.update(label);
        return ok(null);
    }

    @Override
    public CommonResultEntity<Void> updateExpertLabelStatus(Long id, Byte isDisabled) {
        MemberExpertLabel label = labels.get(id);
        if (label == null) {
            return fail(6003, "标签不存在");
        }
        label.setIsDisabled(isDisabled);
        return ok(null);
    }
}
