// Stand-in implementation of the SAP link: instead of sending vouchers to SAP it records them as
// VoucherDetail records (status 0 sent), one per payment summary or verified sum of the window,
// each once (by its unique key).
package cn.com.cyroza.settlement.service;

import cn.com.cyroza.settlement.enums.SapBusinessType;
import cn.com.cyroza.settlement.model.GomeSettlementPaymentSummary;
import cn.com.cyroza.settlement.model.GomeSettlementVerifiedSumDaily;
import cn.com.cyroza.settlement.model.VoucherDetail;

import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class GomeSapJobServiceImpl implements GomeSapJobService {
    private final Records records;

    public GomeSapJobServiceImpl(Records records) {
        this.records = records;
    }

    @Override
    public Response<Boolean> manualGenerateVoucher(Integer businessType, Date startAt, Date endAt) {
        if (SapBusinessType.RECEIVE_PAYMENT_SUMMED.value().equals(businessType)) {
            for (GomeSettlementPaymentSummary s : records.of(GomeSettlementPaymentSummary.class).find(s -> in(s.getSummarisedAt(), startAt, endAt))) {
                record(businessType, s.getId(), s.getChannel() + " 收款汇总 " + s.getFee());
            }
        } else if (SapBusinessType.RECEIVE_PAYMENT_VERIFIED.value().equals(businessType)) {
            for (GomeSettlementVerifiedSumDaily s : records.of(GomeSettlementVerifiedSumDaily.class).find(s -> in(s.getSummedAt(), startAt, endAt))) {
                record(businessType, s.getId(), s.getChannel() + " 收款校验 " + s.getIncome());
            }
        } else {
            return Response.fail("sap.business.type.not.exist");
        }
        return Response.ok(true);
    }

    private static boolean in(Date time, Date startAt, Date endAt) {
        return time != null && !time.before(startAt) && time.before(endAt);
    }

    private void record(Integer businessType, Long sourceId, String description) {
        Store<VoucherDetail> vouchers = records.of(VoucherDetail.class);
        String uniqueKey = businessType + "-" + sourceId;
        if (vouchers.findOne(v -> uniqueKey.equals(v.getUniqueKey())) != null) {
            return;
        }
        VoucherDetail voucher = new VoucherDetail();
        voucher.setBusinessType(String.valueOf(businessType));
        voucher.setUniqueKey(uniqueKey);
        voucher.setDescription(description);
        voucher.setStatus(0);
        voucher.setVoucherAt(new Date());
        voucher.setCreatedAt(new Date());
        voucher.setVoucher("V" + vouchers.create(voucher));
    }
}
