// Stand-in for the trade module's after-sale write service (remote in the original platform).
package cn.com.cyroza.trade.service;

import cn.com.cyroza.trade.dto.paydto.PayChannel;
import cn.com.cyroza.trade.dto.userdto.EcpLoginUser;
import io.terminus.pampas.common.Response;

public interface GomeOrderRefundWriteService {
    /** Stamps the time the seller agreed the refund. */
    Response<Boolean> gomeUpdateAgreeRefundAt(Long id);

    /** Closes an exchange whose goods the buyer refused, and cancels its order. */
    Response<Boolean> cancelAfterBuyerReject(Long id, io.terminus.ecp.user.dto.EcpLoginUser user);

    /** Marks the track the pay channel's refund belongs to refunded with the fee. */
    Response<Boolean> refund(PayChannel payChannel, Integer fee, String remark);

    /** Sets the status (e.g. -10 refunding) and refund amount of a track. */
    Response<Boolean> gomeUpdateStatus(Long id, int status, Integer fee, String remark);

    /** The seller records that the buyer refused the exchanged goods. */
    Response<Boolean> buyerReject(Long id, EcpLoginUser user);
}
