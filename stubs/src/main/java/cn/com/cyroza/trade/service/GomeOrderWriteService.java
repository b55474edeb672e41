// Stand-in for the trade module's order write service (remote in the original platform).
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.userdto.EcpLoginUser;
import cn.com.cyroza.trade.dto.userdto.LoginUser;
import io.terminus.pampas.common.Response;

public interface GomeOrderWriteService {
    /** The buyer cancels an unpaid order. */
    Response<Boolean> gomeCancelByBuyer(Long orderId, io.terminus.ecp.user.dto.LoginUser user);

    /** The buyer asks a refund (paid order) or a return (delivered order); answers the new track's id. */
    Response<Long> gomeApplyRefund(Long orderId, EcpLoginUser user, String reason, Integer refundAmount);

    /** The seller records that the buyer refused the delivery; the order then waits for its refund. */
    Response<Boolean> buyerReject(Long orderId, LoginUser user);
}
