// Stand-in for the deposit centre's write service (remote in the original platform).
package io.terminus.ecp.deposit.service;

import io.terminus.ecp.deposit.enums.OperationType;
import io.terminus.pampas.common.Response;

public interface DepositWriteService {
    Response<Long> createDeposit(Long sellerId, Long amount, OperationType type, Long operatorId, String comments);
}
