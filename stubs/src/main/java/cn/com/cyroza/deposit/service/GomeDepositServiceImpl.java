// Stand-in implementation of the risk-deposit services over the GomeDepositDetail records: only a
// paid deposit can be confirmed or rejected, and a rejection needs its reason.
package cn.com.cyroza.deposit.service;

import cn.com.cyroza.deposit.enums.Status;
import cn.com.cyroza.deposit.model.GomeDepositDetail;

import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class GomeDepositServiceImpl implements GomeDepositReadService, GomeDepositWriteService {
    private final Store<GomeDepositDetail> deposits;

    public GomeDepositServiceImpl(Records records) {
        deposits = records.of(GomeDepositDetail.class);
    }

    @Override
    public Response<Boolean> createDepositDetail(GomeDepositDetail detail) {
        if (detail.getAmount() == null || detail.getAmount().signum() <= 0) {
            return Response.fail("deposit.amount.invalid");
        }
        detail.setId(null);
        deposits.create(detail);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateDepositDetail(GomeDepositDetail detail) {
        return deposits.update(detail) ? Response.ok(true) : Response.fail("deposit.not.found");
    }

    @Override
    public Response<Boolean> updateDepositStatus(Long id, Status status, String rejectReason) {
        GomeDepositDetail deposit = deposits.get(id);
        if (deposit == null) {
            return Response.fail("deposit.not.found");
        }
        if (Status.from(deposit.getStatus()) != Status.PAID) {
            return Response.fail("deposit.status.not.paid");
        }
        if (status == Status.REJECT && (rejectReason == null || rejectReason.isEmpty())) {
            return Response.fail("deposit.reject.reason.empty");
        }
        deposit.setStatus(status.value());
        deposit.setRejectReason(status == Status.REJECT ? rejectReason : null);
        return Response.ok(true);
    }
}
