// Stand-in implementation of the member centre's feedback service over the Feedback records (the
// same records as the user centre's feedback services).
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.ecp.user.model.Feedback;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class MemberFeedBackFacadeImpl implements MemberFeedBackFacade {
    private final Store<Feedback> feedbacks;

    public MemberFeedBackFacadeImpl(Records records) {
        feedbacks = records.of(Feedback.class);
    }

    private static boolean within(Date date, Date begin, Date end) {
        return (begin == null || date != null && !date.before(begin)) && (end == null || date != null && !date.after(end));
    }

    @Override
    public CommonResultEntity<PageBean> listPageForAdmin(PageParam pageParam, Feedback q) {
        List<Feedback> found = feedbacks.find(f -> (q.getStatus() == null || q.getStatus().equals(f.getStatus()))
                && (q.getType() == null || q.getType().equals(f.getType()))
                && (q.getOperator() == null || q.getOperator().isEmpty() || q.getOperator().equals(f.getOperator()))
                && within(f.getCreatedAt(), q.getCreatedAtBegin(), q.getCreatedAtEnd())
                && within(f.getClosedAt(), q.getClosedAtBegin(), q.getClosedAtEnd()));
        found.sort(Comparator.comparing(Feedback::getCreatedAt, Comparator.nullsLast(Comparator.reverseOrder())));
        return ok(page(found, pageParam));
    }

    @Override
    public CommonResultEntity<Void> updateFeedBackForAdmin(Feedback feedback) {
        Feedback stored = feedbacks.get(feedback.getId());
        if (stored == null) {
            return fail(4001, "反馈不存在");
        }
        feedback.setUpdatedAt(new Date());
        if (feedback.getStatus() != null && (feedback.getStatus() == Feedback.FINISHED || feedback.getStatus() == Feedback.CLOSED)) {
            feedback.setClosedAt(feedback.getUpdatedAt());
        }
        feedbacks.update(feedback);
        return ok(null);
    }
}
