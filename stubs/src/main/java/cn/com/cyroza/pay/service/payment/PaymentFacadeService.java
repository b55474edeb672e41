// Stand-in for the pay module's payment facade (remote in the original platform).
package cn.com.cyroza.pay.service.payment;

import cn.com.cyroza.pay.dto.PaymentOutResult;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.util.Map;

public interface PaymentFacadeService {
    /** Asks the refund of a trade's payment (keys: see PayChannelEnum and RefundColumnEnum). */
    CommonResultEntity<PaymentOutResult> preRefund(Map<String, Object> request);

    /**
     * Loads a provider's balance-account statement rows and answers how many were loaded: Alipay
     * (ALIPAY_*) by the page of the time window (see AliBlanceAccountColumnEnum), WeChat Pay by the
     * bill date (see WechatBlanceAccountColumnEnum).
     */
    CommonResultEntity<Integer> balanceAccountList(Map<String, Object> request);
}
