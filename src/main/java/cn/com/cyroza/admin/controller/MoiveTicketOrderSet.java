/*
 * Serves movie ticket orders over HTTP: a paged order list filtered by optional order id, user id,
 * order type, status and time range, and the detail of one order. Both endpoints call the platform
 * order facade, wrap its data in a map under result, and log the map as JSON. The detail path
 * copies the order DTO into a view object, then passes it through getVo, which clears refund data
 * unless the order is in status23.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.MoiveTicketOrderVo;
import cn.com.cyroza.admin.util.JsonUtil;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeplus.movieticketapi.dto.MoiveTicketOrderDto;
import com.gomeplus.movieticketapi.enums.MovieTicketOrderStatusEnum;
import com.gomeplus.movieticketapi.service.IPlatformMovieTicketOrderFacade;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 电影票订单对外接口
 */
@Controller
@RequestMapping("/api/moive_ticket_set")
public class MoiveTicketOrderSet {

    private final static Logger log = LoggerFactory.getLogger(MoiveTicketOrderSet.class);

    @Autowired
    private IPlatformMovieTicketOrderFacade orderFacade;

    /**
     * 对外接口，根据不同条件分页查询订单列表
     *
     * @param pageNo
     * @return
     */
    @RequestMapping(value = "/moive_ticket_order_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> moiveTicketList(@RequestParam int pageNo,
                                                   @RequestParam(required = false) String orderId,
                                                   @RequestParam(required = false) String userId,
                                                   @RequestParam(required = false) String orderType,
                                                   @RequestParam(required = false) String status,
                                                   @RequestParam(required = false) String startTime,
                                                   @RequestParam(required = false) String endTime){
        // The page size is fixed at 10; callers choose only the page number.
        int pageSize = 10;

        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(pageSize);

        // Every filter is put in the map, with absent ones as null, so the facade receives all six
        // keys on each call.
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("orderId", orderId);
        paramMap.put("userId", userId);
        paramMap.put("orderType", orderType);
        paramMap.put("status", status);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);

        CommonResultEntity<PageBean> results = orderFacade.getMovieTicketOrders(pageParam, paramMap);

        HashMap<String,Object> resMap = new HashMap<>();
        // total is the facade's overall count of matching orders, which lets the caller work out
        // the pages from the fixed size of 10.
        resMap.put("result",results.getBusinessObj().getRecordList());
        resMap.put("total",results.getBusinessObj().getTotalCount());

        log.info("电影票订单列表: "+ JsonUtil.toJson(resMap));
        return resMap;
    }

    /**
     * 对外接口，根据订单id查看详情
     * @param orderId
     * @return HashMap
     */
    @ResponseBody
    @RequestMapping(value = "/moive_ticket_detail", method = RequestMethod.GET)
    public  HashMap<String,Object> getMovieTicketOrderDetail(@RequestParam String orderId) throws Exception {
        HashMap<String,Object> map = new HashMap<>();
        //封装视图
        MoiveTicketOrderVo orderVo = new MoiveTicketOrderVo();

        CommonResultEntity<MoiveTicketOrderDto> resultEntity = orderFacade.getMovieTicketOrderDetail(orderId);
        //查询失败时直接抛异常
        if(!resultEntity.isSuccess()){
            log.error("方法：movieTicketOrderFacade--get--getMovieTicketOrderDetail，电影票订单详情接口,code!=0或者是返回实体为null，订单id是：{},原因是：{}", orderId, resultEntity.getMessage());
            // The thrown Exception carries a fixed message, not the facade's message, which goes
            // only to the log.
            throw new Exception("电影票资源未找到!");
        }else{
            try{
                // Properties are copied by matching names from the DTO; an error while copying or
                // adjusting is only printed, and the view is still returned in whatever state it
                // reached.
                BeanUtils.copyProperties(resultEntity.getBusinessObj(), orderVo);
                orderVo = this.getVo(orderVo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //返回实体数据
        map.put("result",orderVo);
        log.info("根据电影票订单Id查看详情: "+ JsonUtil.toJson(map));
        return map;
    }


    /**
     * Changes the view in place and returns the same object; outside status23 the refund count and
     * price become 0 rather than null, and the refund time becomes null.
     */
    private MoiveTicketOrderVo getVo(MoiveTicketOrderVo orderVo) {
        //状态不是status23时清空退款信息
        if (!MovieTicketOrderStatusEnum.status23.compare(orderVo.getStatus())) {
            orderVo.setRefundNumber(Integer.valueOf(0));
            orderVo.setRefundPrice(Integer.valueOf(0));
            orderVo.setRefundTime(null);
        }
        return orderVo;
    }



}
