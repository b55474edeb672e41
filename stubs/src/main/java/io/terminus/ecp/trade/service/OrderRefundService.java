// Stand-in for the trade centre's refund request service (remote in the original platform).
package io.terminus.ecp.trade.service;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

public interface OrderRefundService {
    /** The buyer asks a refund (paid item) or a return (delivered item); answers the new track's id. */
    Response<String> refundRequest(Long orderItemId, BaseUser user);
}
