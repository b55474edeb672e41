/*
 * Nightly job that inserts third-party fees for the pay stages the read service reports as needing
 * them. It reads stages in pages of BATCH_SIZE and writes a fee for each stage. The ids whose
 * write failed are kept in a set shared across pages, and that set's size chooses the next page
 * number. A failed page query aborts the run through IllegalStateException.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Throwables;

import io.terminus.common.model.Paging;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.service.PayReadService;
import io.terminus.ecp.pay.service.PayWriteService;
import io.terminus.pampas.common.Response;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 为需要更新的支付阶段插入第三方手续费
 */
@Component
public class InsertThirdPartyFeeJob {

    private static final Logger log = LoggerFactory.getLogger(InsertThirdPartyFeeJob.class);

    @Autowired
    private PayReadService payReadService;

    @Autowired
    private PayWriteService payWriteService;

    private static final DateTimeFormatter DFT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    final static Integer BATCH_SIZE = 100;

    @Scheduled(cron = "0 0 2 * * *")
    public void insertThirdPartyFee() {
        log.info("[INSERT_THIRD-PARTY-FEE] begin {}", DFT.print(DateTime.now()));

        Stopwatch stopwatch = Stopwatch.createStarted();
        try {
            int pageNo = 1;
            // Keeps fetching pages until a page comes back short or empty; stages that got their fee
            // leave the query result, so the next page starts behind the stages that failed.
            Set<Long> failed = new HashSet<>();
            while(batchInsertThirdPartyFees(pageNo, BATCH_SIZE, failed)){
                // Example: with 30 failures so far the next query is page 30/100+1 = 1 again; with
                // 150 failures it is page 2.
                pageNo = failed.size() / BATCH_SIZE + 1;
            }
        } catch (IllegalStateException e) {
            // Thrown by the checkState in batchInsertThirdPartyFees when the page query fails;
            // only its message, the service error, is logged.
            log.error("[INSERT_THIRD-PARTY-FEE] failed error:{} ", e.getMessage());
        } catch (Exception e) {
            log.error("[INSERT_THIRD-PARTY-FEE] failed, cause:{} ", Throwables.getStackTraceAsString(e));
        }

        stopwatch.stop();
        // Elapsed time here is in whole seconds.
        log.info("[INSERT_THIRD-PARTY-FEE] done at {} cost {}", DFT.print(DateTime.now()), stopwatch.elapsed(TimeUnit.SECONDS));
    }

    private boolean batchInsertThirdPartyFees(int pageNo, int size, Set<Long> failed){
        Response<Paging<PayStage>> psResult = payReadService.findNeedUpdateThirdFees(pageNo,size);
        Preconditions.checkState(psResult.isSuccess(),psResult.getError());
        Paging<PayStage> paging = psResult.getResult();
        List<PayStage> payStageList = paging.getData();
        // A zero total or an empty page ends the loop.
        if(paging.getTotal().equals(0L)||CollectionUtils.isEmpty(payStageList)){
            return Boolean.FALSE;
        }

        for(PayStage payStage:payStageList){
            Response<Boolean> result = payWriteService.insertThirdPartyFee(payStage);
            if(!result.isSuccess()){
                log.error("insert thir party fee fail error: {}", result.getError());
                // A stage that fails is remembered, and one that later succeeds is removed, so the
                // set counts only stages still failing.
                failed.add(payStage.getId());
            } else {
                failed.remove(payStage.getId());
            }
        }

        int current = payStageList.size();
        // Only a full page continues: 100 rows returns true, 57 returns false.
        return current == size;
    }
}
