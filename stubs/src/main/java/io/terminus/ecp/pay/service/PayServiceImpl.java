// Stand-in implementation of the pay centre's read service over the PayStage records.
package io.terminus.ecp.pay.service;

import io.terminus.ecp.pay.model.PayStage;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class PayServiceImpl implements PayReadService {
    private final Store<PayStage> stages;

    public PayServiceImpl(Records records) {
        stages = records.of(PayStage.class);
    }

    @Override
    public Response<PayStage> findRecentStageBySystemNo(String systemNo) {
        List<PayStage> all = findPayStagesBySystemNo(systemNo).getResult();
        if (all.isEmpty()) {
            return Response.fail("pay.stage.not.found");
        }
        return Response.ok(all.stream().filter(s -> !Objects.equals(s.getStatus(), 1)).findFirst().orElse(all.get(all.size() - 1)));
    }

    @Override
    public Response<List<PayStage>> findPayStagesBySystemNo(String systemNo) {
        List<PayStage> found = stages.find(s -> systemNo != null && systemNo.equals(s.getSystemNo()));
        found.sort(Comparator.comparing(PayStage::getStage));
        return Response.ok(found);
    }
}
