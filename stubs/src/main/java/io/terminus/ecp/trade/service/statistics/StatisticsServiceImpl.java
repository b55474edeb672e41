// Stand-in implementation of the statistics service over the Statistics records.
package io.terminus.ecp.trade.service.statistics;

import io.terminus.ecp.trade.model.statistics.Statistics;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service
public class StatisticsServiceImpl implements StatisticsService {
    private final Store<Statistics> statistics;

    public StatisticsServiceImpl(Records records) {
        statistics = records.of(Statistics.class);
    }

    @Override
    public Response<Boolean> createByDaily(Statistics daily) {
        Date today = DateTime.now().withTimeAtStartOfDay().toDate();
        Statistics stored = statistics.findOne(s -> today.equals(s.getSumAt()));
        daily.setSumAt(today);
        daily.setUpdatedAt(new Date());
        if (stored != null) {
            daily.setId(stored.getId());
            return Response.ok(statistics.update(daily));
        }
        statistics.create(daily);
        return Response.ok(true);
    }
}
