// Stand-in for the risk-deposit write service (remote in the original platform).
package cn.com.cyroza.deposit.service;

import cn.com.cyroza.deposit.enums.Status;
import cn.com.cyroza.deposit.model.GomeDepositDetail;

import io.terminus.pampas.common.Response;

public interface GomeDepositWriteService {
    Response<Boolean> createDepositDetail(GomeDepositDetail detail);

    Response<Boolean> updateDepositDetail(GomeDepositDetail detail);

    Response<Boolean> updateDepositStatus(Long id, Status status, String rejectReason);
}
