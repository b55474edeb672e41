// Stand-in for the user centre's feedback write service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.pampas.common.Response;

public interface FeedbackWriteService {
    Response<Boolean> finishUp(Long id);

    Response<Boolean> forceClose(Long id);

    /** Saves the reply; false when the feedback is finished or closed and nothing is changed. */
    Response<Boolean> reply(Long id, String content, String remark);
}
