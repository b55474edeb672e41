/*
 * Records a buyer's refusal to receive an order by calling GomeOrderWriteService.buyerReject with
 * the order id and the current user mapped to EcpLoginUser. Failures never throw to the client;
 * they come back as ResultModel codes. Code 881013 means the call threw, 881001 means the service
 * reported failure, 881012 means it returned null, and 0 means success, carrying the service's
 * boolean.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.ResultModel;
import cn.com.cyroza.trade.service.GomeOrderWriteService;

import io.terminus.common.utils.BeanMapper;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/refuse")
public class GomeBuyerRefuseReceive {
    /**
     * logger
     */
    private static final Logger log = LoggerFactory.getLogger(GomeBuyerRefuseReceive.class);

    @Autowired
    private GomeOrderWriteService gomeOrderWriteService;

    @RequestMapping("/buyer_refuse_recceive")
    @ResponseBody
    public ResultModel<Object> buyerRefuseReceive(Long orderId){

        BaseUser user = UserUtil.getCurrentUser();

        Response<Boolean> buyerReject = null;
        try {
            // The session user is copied property by property into the trade module's login DTO
            // before the call.
            buyerReject = gomeOrderWriteService.buyerReject(orderId,
                    BeanMapper.map(user, cn.com.cyroza.trade.dto.userdto.EcpLoginUser.class));
        }catch (Exception e){
            log.error("OrderServiceImpl-buyerRefuseReceive-gomeOrderWriteService.buyerReject 调用dubbo服务异常： ", e);
            return  new ResultModel<Object>(false, 881013, "调用dubbo服务异常", "gomeOrderWriteService.buyerReject");
        }
        // A null Response and a failed Response are reported with distinct codes so a client can
        // tell them apart.
        if(buyerReject != null){
            if(!buyerReject.isSuccess()){
                return  new ResultModel<Object>(false, 881001, "失败", buyerReject.getError());
            }
        }else{
            return  new ResultModel<Object>(false, 881012, "异常信息", "");
        }
        // Reached only when the Response is non-null and successful.
        Boolean flag = buyerReject.getResult();
        return  new ResultModel<Object>(true, 0, "成功", flag);

    }

}
