/*
 * Builds one row of daily platform statistics each evening and stores it through the statistics
 * service. It formats today's midnight-to-next-midnight window as strings and asks the item, shop
 * and order read services for that day's counts. It then copies the results into a Statistics
 * object, saves it with createByDaily, and logs the outcome and elapsed time.
 */
package io.terminus.ecp.admin.jobs;

import com.google.common.base.Stopwatch;

import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.trade.model.statistics.OrderStatistics;
import io.terminus.ecp.trade.model.statistics.Statistics;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.ecp.trade.service.statistics.StatisticsService;
import io.terminus.pampas.common.Response;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class StatisticsJob {

    private static final Logger log = LoggerFactory.getLogger(StatisticsJob.class);

    @Autowired
    private ItemReadService itemReadService;
    @Autowired
    private ShopReadService shopReadService;
    @Autowired
    private OrderReadService orderReadService;
    @Autowired
    private StatisticsService statisticsService;
    /**
     * Day bounds are printed with the time of day to the second, so the window starts and ends at
     * 00:00:00.
     */
    private final DateTimeFormatter FMT = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");

    /**
     * Spring cron fields are second, minute, hour, day, month and weekday, so this runs daily at
     * 23:50:00; records created in the last ten minutes of the day fall outside the saved row.
     */
    @Scheduled(cron = "0 50 23 * * *")
    public void refreshOrderAndItemSummary() {

        log.info("[CRON-JOB] deltaDumpItemAndOrderSummary job begin");
        Stopwatch watch = Stopwatch.createStarted();
        // build statistics
        Statistics statistics = new Statistics();
        // day statistics start
        DateTime todayStart = DateTime.now().withTimeAtStartOfDay();
        // The window covers the whole current day, from today's midnight to the next, in the JVM's
        // default time zone.
        DateTime todayEnd = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        Response<Integer> onShelfItemResp= itemReadService.dailyOnShelfItem(FMT.print(todayStart),
                FMT.print(todayEnd));
         Response<Integer> brandIncrementResp = itemReadService.dailyBrandIncrement(FMT.print(todayStart),
                FMT.print(todayEnd));
         Response<Integer> itemIncrementResp = itemReadService.dailyItemIncrement(FMT.print(todayStart),
                FMT.print(todayEnd));
         Response<Integer> shopIncrementResp = shopReadService.dailyShopIncrement(FMT.print(todayStart),
                FMT.print(todayEnd));
        Response<OrderStatistics> orderStatisticsResp = orderReadService.dailyOrderStatistics(FMT.print(todayStart),
                FMT.print(todayEnd));
        OrderStatistics orderStatistics = orderStatisticsResp.getResult();

        // Integer results are copied without checking whether their responses succeeded.
        statistics.setBrandIncrement(brandIncrementResp.getResult());
        // Without order statistics the three buy fields stay unset on the saved row.
        if (orderStatistics != null) {
            statistics.setBuyBrand(orderStatistics.getDBrandId());
            statistics.setBuyItem(orderStatistics.getDItemId());
            statistics.setBuyShop(orderStatistics.getDSellerId());
        }
        statistics.setItemIncrement(itemIncrementResp.getResult());
        statistics.setOnShelfItem(onShelfItemResp.getResult());
        statistics.setShopIncrement(shopIncrementResp.getResult());
        // day order and item statistics end
        // dump today statistics to DB
        Response<Boolean> saveResp = statisticsService.createByDaily(statistics);
        log.info("deltaDumpItemAndOrderSummary result:{}", saveResp.getResult());
        watch.stop();
        log.info("[CRON-JOB] deltaDumpItemAndOrderSummary job end, cost time: {} ms", watch.elapsed(TimeUnit.MILLISECONDS));
    }

}
