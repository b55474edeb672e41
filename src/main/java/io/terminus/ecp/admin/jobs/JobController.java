/*
 * HTTP GET endpoints under /api/jobs that trigger order comment dumps by hand: a full dump, a
 * delta dump and a dump for one shop. Each calls the order write service and answers with the
 * literal text success. Unlike JobSchedule, they do not check host leadership.
 */
package io.terminus.ecp.admin.jobs;

import io.terminus.ecp.trade.service.OrderWriteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Desc: job 接口在这里写
 */
@Controller
@RequestMapping("/api/jobs")
public class JobController {
    private static final Logger log = LoggerFactory.getLogger(JobController.class);

    @Autowired
    private OrderWriteService orderWriteService;

    @RequestMapping( value = "/order-comment/full-dump",method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public String fullDump(){
        orderWriteService.forDumpOrderComment();
        // The reply is fixed; a dump that throws propagates to Spring MVC instead of reaching this
        // line.
        return "success";
    }

    @RequestMapping( value = "/order-comment/delta-dump",method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public String deltaDump(){
        orderWriteService.forDeltaDumpOrderComment();
        return "success";
    }

    @RequestMapping( value = "/order-comment/shop-dump/{id}",method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public String shopDump(@PathVariable("id") Long shopId){
        // The id path segment is bound to a Long, so a non-numeric id fails in binding before this
        // call.
        orderWriteService.forShopDumpOrderComment(shopId);
        return "success";
    }
}
