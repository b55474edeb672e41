/*
 * Admin JSON endpoints under /api/admin for risk deposit records: creating a record, updating it,
 * changing its status, and looking up contract info. Create and shopInfo both call the external
 * contract query and reject any non-zero result code, and create copies the supplier code from
 * that contract onto the record. Each write stamps the current user as operator and delegates to
 * the deposit write service. A failed Response becomes a JsonResponseException carrying its error.
 * A successful status change to OK also builds a SAP voucher from the comma-separated params and
 * sends a payment confirmation through the platform facade.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.deposit.enums.Status;
import cn.com.cyroza.deposit.model.GomeDepositDetail;
import cn.com.cyroza.deposit.service.GomeDepositReadService;
import cn.com.cyroza.deposit.service.GomeDepositWriteService;
import cn.com.cyroza.shop.model.ContractInfoEntity;
import cn.com.cyroza.shop.model.SapVoucherEntity;
import cn.com.cyroza.shop.service.XpopCommonPlatformFacade;
import cn.com.cyroza.shop.service.XpopExternalFacade;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.utils.Arguments;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 风险保证金
 */
@Controller
@RequestMapping("/api/admin")
public class GomeDeposits {

    private static final Logger log = LoggerFactory.getLogger(GomeDeposits.class);

    @Autowired
    private GomeDepositWriteService gomeDepositWriteService;

    @Autowired
    private GomeDepositReadService gomeDepositReadServcie;

    @Autowired
    private XpopExternalFacade xpopExternalFacade;

    @Autowired
    private XpopCommonPlatformFacade xpopCommonPlatform;

    /**
     * 创建保证金信息
     *
     * @param depositDetail
     * @return
     */
    @RequestMapping(value = "/deposit", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean create(@RequestBody GomeDepositDetail depositDetail) {
        // The current user is fetched first because its id and name are written onto the record as
        // operator before saving.
        BaseUser baseUser = UserUtil.getCurrentUser();

        //调用接口获取供应商code
        CommonResultEntity<ContractInfoEntity> entity = xpopExternalFacade.queryContractInfo(depositDetail.getContractCode());
        log.info("根据合同编码查询合同信息 contract code: {}," +
                "result code: {} result message: {}", depositDetail.getContractCode(), entity.getCode(),
                entity.getMessage());
        // A non-zero code from the contract query aborts the create, so no record is written
        // without a supplier code.
        if (entity.getCode() != 0) {
            throw new JsonResponseException("调用接口失败！" + entity.getMessage());
        }
        depositDetail.setOperateId(baseUser.getId());
        depositDetail.setOperateName(baseUser.getName());
        // Seller code comes from the contract's supplier code, not from the request body, so any
        // value the client sent is overwritten.
        depositDetail.setSellerCode(entity.getBusinessObj().getSupplierCode());
        depositDetail.setStatus(Status.PAID.value());// 插入的时候默认标记为已缴纳
        Response<Boolean> resp = gomeDepositWriteService.createDepositDetail(depositDetail);
        if (!resp.isSuccess()) {
            log.error("create deposit:{} failed, {}", depositDetail.toString(), resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        // Returns the service's boolean result as the JSON body; a failed response never reaches
        // here because it is thrown above.
        return resp.getResult();
    }

    /**
     * 根据id更新保证金信息
     *
     * @param depositDetail
     * @return
     */
    @RequestMapping(value = "/deposit", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean update(@RequestBody GomeDepositDetail depositDetail) {
        BaseUser baseUser = UserUtil.getCurrentUser();
        // Only the operator fields are set here; the rest of the body passes to the service as
        // sent.
        depositDetail.setOperateId(baseUser.getId());
        depositDetail.setOperateName(baseUser.getName());
        Response<Boolean> resp = gomeDepositWriteService.updateDepositDetail(depositDetail);
        if (!resp.isSuccess()) {
            log.error("update deposit：{}failed, {}", depositDetail.toString(), resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }


    /**
     * 更改保证金状态
     *
     * @param params 保证金id,供应商编码,合同号,合同类型[,类目合同号]
     * @param status 状态
     * @return
     */
    @RequestMapping(value = "/deposit/status", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean updateStatus(@RequestParam String params,@RequestParam Integer status,@RequestParam String rejectReason) {
        log.info("调用/deposit/status,参数:params={},status={}",params,status);
        BaseUser baseUser = UserUtil.getCurrentUser();
        // Status codes that Status.from cannot map are rejected before any parsing or write.
        if (Arguments.isNull(Status.from(status))) {
            throw new JsonResponseException(500, "状态不存在");
        }
        // params is positional: id, supplier code, contract number, contract type and an optional
        // category contract number. For example "12,S01,C9,1" fills the first four and leaves
        // categoryContractNo null, while "12,S01,C9,2,K3" also sets it to K3. With fewer than four
        // fields dipositId stays null and Long.parseLong below throws NumberFormatException.
        String [] str = params.split(",");
        String dipositId = null;
        String supplierCode =  null;
        String contractNo =  null;
        String type = "";
        String categoryContractNo=null;
        if(str.length>3){
            dipositId = str[0];
            supplierCode = str[1];
            contractNo =  str[2];
            type = str[3]; //合同类型
        }
        if(str.length>4){
            categoryContractNo=str[4]; //类目合同号
        }
        Response<Boolean> resp = gomeDepositWriteService.updateDepositStatus(Long.parseLong(dipositId), Status.from(status),rejectReason);

        // The SAP payment confirmation runs only when the status write succeeded and the new
        // status is OK; other statuses update the record alone.
        if(resp.isSuccess() && Status.OK.value() == status.intValue()){
            SapVoucherEntity sapVoucherEntity = new SapVoucherEntity();
            sapVoucherEntity.setContractNo(contractNo);
            sapVoucherEntity.setSupplierCode(supplierCode);
            sapVoucherEntity.setCategoryContractNo(categoryContractNo);
            sapVoucherEntity.setUpdateOperator(baseUser.getName());
            //判断收费类型
            if("1".equals(type)){
                sapVoucherEntity.setCollectFeesType("A11");
            }else if("2".equals(type)){
                sapVoucherEntity.setCollectFeesType("A13");
            }
            //通知SAP付款确认
            xpopCommonPlatform.receiveSAPPaymentConfirm(sapVoucherEntity);
        }
        // This check comes after the SAP branch, which only runs on success, so a failed write
        // throws here without notifying SAP.
        if (!resp.isSuccess()) {
            log.error("update deposit(id={}, status={}) failed, error: {}", params, status, resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * 根据合同编码查询合同信息
     *
     * @return
     */
    @RequestMapping(value = "/shop_info", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ContractInfoEntity shopInfo(@RequestParam("contractCode") String contractCode) {
        // The returned user is not used here.
        UserUtil.getCurrentUser();
        //调用接口获取供应商code
        CommonResultEntity<ContractInfoEntity> entity = xpopExternalFacade.queryContractInfo(contractCode);
        log.info("根据合同编码查询合同信息 contract code: {}," +
                "result code: {} result message: {}", contractCode, entity.getCode(),
                entity.getMessage());
        if (entity.getCode() != 0) {
            throw new JsonResponseException("调用接口失败！" + entity.getMessage());
        }
        // Returns the contract entity itself, the same object from which create takes the supplier
        // code.
        return entity.getBusinessObj();
    }
}
