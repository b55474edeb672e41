// Stand-in implementation of the fund module's read and write services over the FundOperation and
// PayAdvise records (newest first).
package cn.com.cyroza.fund.service;

import cn.com.cyroza.fund.enums.PayStatus;
import cn.com.cyroza.fund.model.FundOperation;
import cn.com.cyroza.fund.model.PayAdvise;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class FundOperationServiceImpl implements FundOperationReadService, FundOperationWriteService {
    private final Store<FundOperation> operations;
    private final Store<PayAdvise> advises;

    public FundOperationServiceImpl(Records records) {
        operations = records.of(FundOperation.class);
        advises = records.of(PayAdvise.class);
    }

    /** Whether the criterion is absent or equals the value (compared as text). */
    static boolean is(Object wanted, Object value) {
        return wanted == null || Objects.equals(String.valueOf(wanted), String.valueOf(value));
    }

    static boolean holds(Object part, String text) {
        return part == null || part.toString().isEmpty() || text != null && text.contains(part.toString());
    }

    @Override
    public Response<FundOperation> findFundOperationById(Long id) {
        FundOperation operation = operations.get(id);
        return operation == null ? Response.fail("fund.operation.not.found") : Response.ok(operation);
    }

    @Override
    public Response<Paging<FundOperation>> pagingFundOperation(Integer pageNo, Integer size, Map<String, Object> c) {
        List<FundOperation> found = operations.find(o -> is(c.get("sellerCode"), o.getSellerCode()) && holds(c.get("sellerName"), o.getSellerName())
                && is(c.get("type"), o.getType()) && is(c.get("status"), o.getStatus()));
        found.sort(Comparator.comparing(FundOperation::getId).reversed());
        return Response.ok(Store.page(found, pageNo, size));
    }

    @Override
    public Response<Paging<PayAdvise>> pagingPayAdvise(Integer pageNo, Integer size, Map<String, Object> c) {
        List<PayAdvise> found = advises.find(a -> is(c.get("sellerId"), a.getSellerId()) && holds(c.get("sellerName"), a.getSellerName())
                && is(c.get("type"), a.getType()));
        found.sort(Comparator.comparing(PayAdvise::getId).reversed());
        return Response.ok(Store.page(found, pageNo, size));
    }

    @Override
    public Response<Boolean> createFundOperation(FundOperation fundOperation) {
        fundOperation.setCreatedAt(new Date());
        operations.create(fundOperation);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateFundOperation(FundOperation fundOperation) {
        return operations.update(fundOperation) ? Response.ok(true) : Response.fail("fund.operation.not.found");
    }

    @Override
    public Response<Boolean> updatePayAdviseStatus(Long id, PayStatus status, Date updatedAt) {
        PayAdvise advise = advises.get(id);
        if (advise == null) {
            return Response.fail("pay.advise.not.found");
        }
        if (Objects.equals(advise.getStatus(), PayStatus.PAID.value())) {
            return Response.fail("pay.advise.already.paid");
        }
        advise.setStatus(status.value());
        advise.setPaidAt(status == PayStatus.PAID ? updatedAt : null);
        return Response.ok(true);
    }
}
