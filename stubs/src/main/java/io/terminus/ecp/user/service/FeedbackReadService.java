// Stand-in for the user centre's feedback read service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.Feedback;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

public interface FeedbackReadService {
    /**
     * Feedback filtered by the given values (dates as yyyy-MM-dd, both days included), newest
     * first; an admin or operator sees all, any other user only their own.
     */
    Response<Paging<Feedback>> pagingBy(BaseUser user, Long feederId, String feedName, Integer type, String content,
                                        Integer status, String beginAt, String endAt, Integer pageNo, Integer size);

    Response<Feedback> get(Long id);
}
