// Stand-in for the settlement module's SAP link (remote in the original platform).
package cn.com.cyroza.settlement.service;

import io.terminus.pampas.common.Response;

import java.util.Date;

public interface GomeSapJobService {
    /** Generates the vouchers of one business type (SapBusinessType) for the summaries of [startAt, endAt). */
    Response<Boolean> manualGenerateVoucher(Integer businessType, Date startAt, Date endAt);
}
