// Stand-in for the fund module's write service (remote in the original platform).
package cn.com.cyroza.fund.service;

import cn.com.cyroza.fund.enums.PayStatus;
import cn.com.cyroza.fund.model.FundOperation;

import io.terminus.pampas.common.Response;

import java.util.Date;

public interface FundOperationWriteService {
    Response<Boolean> createFundOperation(FundOperation fundOperation);

    /** Sets the given (non-null) properties on the operation with its id. */
    Response<Boolean> updateFundOperation(FundOperation fundOperation);

    Response<Boolean> updatePayAdviseStatus(Long id, PayStatus status, Date updatedAt);
}
