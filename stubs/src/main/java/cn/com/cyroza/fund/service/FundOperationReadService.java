// Stand-in for the fund module's read service (remote in the original platform).
package cn.com.cyroza.fund.service;

import cn.com.cyroza.fund.model.FundOperation;
import cn.com.cyroza.fund.model.PayAdvise;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.Map;

public interface FundOperationReadService {
    Response<FundOperation> findFundOperationById(Long id);

    /** Criteria: sellerCode, sellerName (part), type, status; absent ones match all. */
    Response<Paging<FundOperation>> pagingFundOperation(Integer pageNo, Integer size, Map<String, Object> criteria);

    /** Criteria: sellerId, sellerName (part), type; absent ones match all. */
    Response<Paging<PayAdvise>> pagingPayAdvise(Integer pageNo, Integer size, Map<String, Object> criteria);
}
