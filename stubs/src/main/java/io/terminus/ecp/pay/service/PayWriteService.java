// Stand-in for the pay centre's write service (remote in the original platform).
package io.terminus.ecp.pay.service;

import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.wechatpay.request.WxDownloadBillRequest;
import io.terminus.pampas.common.Response;

import java.util.Date;

public interface PayWriteService {
    /** Loads one page of the Alipay statement rows of [start, end); answers how many rows the page had. */
    Response<Integer> syncAlipayTrans(Date start, Date end, Integer pageNo, int size);

    /** Loads the WeChat Pay bill rows of the day; answers how many. */
    Response<Integer> syncWechatpayAccountDetails(Date billDate, WxDownloadBillRequest.BillType billType);

    /** Sets the stage's third-party fee from the loaded statement rows of its system number. */
    Response<Boolean> insertThirdPartyFee(PayStage payStage);
}
