package io.terminus.ecp.admin.service;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import io.terminus.ecp.trade.model.OrderSummary;
import io.terminus.ecp.user.dto.ReferenceSummaryDto;
import io.terminus.ecp.user.dto.UserSummaryDto;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 交易相关的统计服务
 * <br>
 */
@Service
public class SummaryServiceImpl implements SummaryService {

    private static final Logger log = LoggerFactory.getLogger(SummaryServiceImpl.class);
    private final DateTimeFormatter DFT = DateTimeFormat.forPattern("yyyy-MM-dd");
    private final ExecutorService EXECUTOR = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    @Override
    public Response<List<OrderSummary>> pagingOrderSummary(BaseUser user, Integer channel,
                                                           String startAt, String endAt,
                                                           Integer pageNo, Integer size) {

        return null;
    }

    @Override
    public Response<List<UserSummaryDto>> pagingUserSummary(BaseUser user,
                                                             Integer range,
                                                             String startAt, String endAt,
                                                             Integer pageNo, Integer size,
                                                             Integer channel) {
        return null;
    }

    @Override
    public Response<List<ReferenceSummaryDto>> pagingReferenceSummary(BaseUser user,
                                                                      Integer range,
                                                                      String startAt, String endAt,
                                                                      Integer pageNo, Integer size,
                                                                      Integer type) {
        return null;
    }

    @Override
    public Response<Boolean> fullDumpOrderSummary() {
        return null;
    }

    @Override
    public Response<Boolean> deltaDumpOrderSummary() {
        return null;
    }

    @Override
    public Response<Boolean> fullDumpUserSummary() {
        return null;
    }

    @Override
    public Response<Boolean> deltaDumpUserSummary() {
        return null;
    }

    @Override
    public Response<Boolean> fullDumpReferenceSummary() {
        return null;
    }

    @Override
    public Response<Boolean> deltaDumpReferenceSummary() {
        return null;
    }


    private Map<String, DateTime> getDateClosure(Integer range, String startAt, String endAt) {
        DateTime startAtTemp, endAtTemp;
        if (!Strings.isNullOrEmpty(startAt)) {
            startAtTemp = DFT.parseDateTime(startAt);
        } else {
            startAtTemp = DateTime.now().withTimeAtStartOfDay().minusDays(range - 1);
        }

        if (!Strings.isNullOrEmpty(endAt)) {
            endAtTemp = DFT.parseDateTime(endAt);
            if (endAtTemp.withTimeAtStartOfDay().isEqual(startAtTemp)) {
                endAtTemp = startAtTemp.plusDays(1).withTimeAtStartOfDay();
            } else if (endAtTemp.isBefore(startAtTemp)){
                endAtTemp = DateTime.now().withTimeAtStartOfDay();
            }
        } else {
            endAtTemp = DateTime.now().withTimeAtStartOfDay();
        }

        Map<String, DateTime> params = Maps.newHashMap();
        params.put("startAt", startAtTemp);
        params.put("endAt", endAtTemp);
        return params;
    }

    private enum RANGE {
        DAY(0, 2),
        WEEK(1, 7),
        MONTH(2, 30);

        private int value;
        private int range;

        RANGE(int value, int range) {
            this.value = value;
            this.range = range;
        }

        public static RANGE fromValue(Integer s) {
            if (s == null) {
                return WEEK;
            }
            for(RANGE t : RANGE.values()) {
                if(t.value == s) {
                    return t;
                }
            }
            return WEEK;
        }

        public int getRange() {
            return range;
        }

        public int getValue() {
            return value;
        }
    }
}
