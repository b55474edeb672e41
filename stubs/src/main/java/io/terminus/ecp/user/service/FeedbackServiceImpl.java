// Stand-in implementation of the feedback services over the Feedback records.
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.Feedback;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;
import org.springframework.stereotype.Service;

@Service
public class FeedbackServiceImpl implements FeedbackReadService, FeedbackWriteService {
    private final Store<Feedback> feedbacks;

    public FeedbackServiceImpl(Records records) {
        feedbacks = records.of(Feedback.class);
    }

    @Override
    public Response<Paging<Feedback>> pagingBy(BaseUser user, Long feederId, String feedName, Integer type, String content,
                                               Integer status, String beginAt, String endAt, Integer pageNo, Integer size) {
        boolean staff = user != null && (User.TYPE.fromNumber(user.getType()) == User.TYPE.ADMIN
                || User.TYPE.fromNumber(user.getType()) == User.TYPE.OPERATOR);
        Date begin = beginAt == null ? null : LocalDate.parse(beginAt).toDate();
        Date end = endAt == null ? null : LocalDate.parse(endAt).plusDays(1).toDate();
        List<Feedback> found = feedbacks.find(f -> (staff || user != null && Objects.equals(user.getId(), f.getFeederId()))
                && (feederId == null || feederId.equals(f.getFeederId()))
                && (feedName == null || f.getFeedName() != null && f.getFeedName().contains(feedName))
                && (type == null || type.equals(f.getType())) && (status == null || status.equals(f.getStatus()))
                && (content == null || f.getContent() != null && f.getContent().contains(content))
                && (begin == null || !f.getCreatedAt().before(begin)) && (end == null || f.getCreatedAt().before(end)));
        found.sort(Comparator.comparing(Feedback::getCreatedAt).reversed());
        return Response.ok(Store.page(found, pageNo, size));
    }

    @Override
    public Response<Feedback> get(Long id) {
        Feedback feedback = feedbacks.get(id);
        return feedback == null ? Response.fail("feedback.not.found") : Response.ok(feedback);
    }

    private Response<Boolean> setStatus(Long id, int status) {
        Feedback feedback = feedbacks.get(id);
        if (feedback == null) {
            return Response.fail("feedback.not.found");
        }
        feedback.setStatus(status);
        feedback.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> finishUp(Long id) {
        return setStatus(id, Feedback.FINISHED);
    }

    @Override
    public Response<Boolean> forceClose(Long id) {
        return setStatus(id, Feedback.CLOSED);
    }

    @Override
    public Response<Boolean> reply(Long id, String content, String remark) {
        Feedback feedback = feedbacks.get(id);
        if (feedback == null) {
            return Response.fail("feedback.not.found");
        }
        if (feedback.getStatus() != null && feedback.getStatus() != Feedback.PENDING && feedback.getStatus() != Feedback.REPLIED) {
            return Response.ok(false);
        }
        feedback.setReply(content);
        feedback.setRemark(remark);
        setStatus(id, Feedback.REPLIED);
        return Response.ok(true);
    }
}
