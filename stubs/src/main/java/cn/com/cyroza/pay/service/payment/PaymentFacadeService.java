// Stand-in for the pay module's payment facade (remote in the original platform).
package cn.com.cyroza.pay.service.payment;

import cn.com.cyroza.pay.dto.PaymentOutResult;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.Map;

public interface PaymentFacadeService {
    /** Asks the refund of a trade's payment (keys: see PayChannelEnum and RefundColumnEnum). */
    CommonResultEntity<PaymentOutResult> preRefund(Map<String, Object> request);
}
