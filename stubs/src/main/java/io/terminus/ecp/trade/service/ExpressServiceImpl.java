// Stand-in implementation of the express company read and write services over the ExpressInfo records.
package io.terminus.ecp.trade.service;

import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ExpressServiceImpl implements ExpressReadService, ExpressWriteService {
    private final Store<ExpressInfo> expresses;

    public ExpressServiceImpl(Records records) {
        expresses = records.of(ExpressInfo.class);
    }

    @Override
    public Response<List<ExpressInfo>> getAllEnabled() {
        return Response.ok(expresses.find(e -> Objects.equals(e.getStatus(), 1)));
    }

    @Override
    public Response<Long> create(ExpressInfo expressInfo) {
        if (expressInfo.getName() == null || expressInfo.getName().isEmpty()) {
            return Response.fail("express.name.empty");
        }
        if (expresses.findOne(e -> expressInfo.getName().equals(e.getName())) != null) {
            return Response.fail("express.name.exists");
        }
        if (expressInfo.getStatus() == null) {
            expressInfo.setStatus(1);
        }
        return Response.ok(((Number) expresses.create(expressInfo)).longValue());
    }

    @Override
    public Response<Boolean> update(ExpressInfo expressInfo) {
        return expresses.update(expressInfo) ? Response.ok(true) : Response.fail("express.not.found");
    }

    @Override
    public Response<Boolean> delete(Long id) {
        return expresses.delete(id) ? Response.ok(true) : Response.fail("express.not.found");
    }

    private Response<Boolean> status(Long id, int status) {
        ExpressInfo express = expresses.get(id);
        if (express == null) {
            return Response.fail("express.not.found");
        }
        express.setStatus(status);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> enable(Long id) {
        return status(id, 1);
    }

    @Override
    public Response<Boolean> disable(Long id) {
        return status(id, 0);
    }
}
