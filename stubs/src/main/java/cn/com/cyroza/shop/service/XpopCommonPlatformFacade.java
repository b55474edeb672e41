// Stand-in for the xpop platform facade: the link to SAP (remote in the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.model.SapVoucherEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface XpopCommonPlatformFacade {
    /** Records the payment confirmation for SAP; answers its id. */
    CommonResultEntity<Long> receiveSAPPaymentConfirm(SapVoucherEntity voucher);
}
