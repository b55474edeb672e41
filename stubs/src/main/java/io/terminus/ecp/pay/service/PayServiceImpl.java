// Stand-in implementation of the pay centre's read and write services over the PayStage, TradePay
// and statement (AlipayTrans, WechatpayTrans) records. The statement records stand in for the
// payment providers: a sync marks the rows of the asked window as loaded.
package io.terminus.ecp.pay.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.pay.model.AlipayTrans;
import io.terminus.ecp.pay.model.PayStage;
import io.terminus.ecp.pay.model.TradePay;
import io.terminus.ecp.pay.model.WechatpayTrans;
import io.terminus.ecp.pay.wechatpay.request.WxDownloadBillRequest;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service
public class PayServiceImpl implements PayReadService, PayWriteService {
    private final Store<PayStage> stages;
    private final Store<TradePay> tradePays;
    private final Store<AlipayTrans> alipayTrans;
    private final Store<WechatpayTrans> wechatpayTrans;

    public PayServiceImpl(Records records) {
        stages = records.of(PayStage.class);
        tradePays = records.of(TradePay.class);
        alipayTrans = records.of(AlipayTrans.class);
        wechatpayTrans = records.of(WechatpayTrans.class);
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

    @Override
    public Response<TradePay> findTradePayBySystemNo(String systemNo) {
        TradePay pay = tradePays.findOne(p -> systemNo != null && systemNo.equals(p.getSystemNo()));
        return pay == null ? Response.fail("trade.pay.not.found") : Response.ok(pay);
    }

    @Override
    public Response<Paging<PayStage>> findNeedUpdateThirdFees(int pageNo, int size) {
        List<PayStage> found = stages.find(s -> Objects.equals(s.getStatus(), 1) && s.getThirdPartyFee() == null);
        found.sort(Comparator.comparing(PayStage::getId));
        return Response.ok(Store.page(found, pageNo, size));
    }

    @Override
    public Response<Integer> syncAlipayTrans(Date start, Date end, Integer pageNo, int size) {
        if (start == null || end == null || !start.before(end)) {
            return Response.fail("alipay.trans.range.invalid");
        }
        List<AlipayTrans> found = alipayTrans.find(t -> t.getTransDate() != null && !t.getTransDate().before(start) && t.getTransDate().before(end));
        found.sort(Comparator.comparing(AlipayTrans::getId));
        List<AlipayTrans> page = Store.page(found, pageNo, size).getData();
        page.forEach(t -> t.setLoadedAt(new Date()));
        return Response.ok(page.size());
    }

    @Override
    public Response<Integer> syncWechatpayAccountDetails(Date billDate, WxDownloadBillRequest.BillType billType) {
        Date start = new DateTime(billDate).withTimeAtStartOfDay().toDate();
        Date end = new DateTime(start).plusDays(1).toDate();
        List<WechatpayTrans> found = wechatpayTrans.find(t -> t.getTradeTime() != null && !t.getTradeTime().before(start) && t.getTradeTime().before(end));
        found.forEach(t -> t.setLoadedAt(new Date()));
        return Response.ok(found.size());
    }

    @Override
    public Response<Boolean> insertThirdPartyFee(PayStage payStage) {
        PayStage stage = stages.get(payStage.getId());
        if (stage == null) {
            return Response.fail("pay.stage.not.found");
        }
        String systemNo = stage.getSystemNo();
        List<AlipayTrans> alipay = alipayTrans.find(t -> t.getLoadedAt() != null && Objects.equals(t.getMerchantOutOrderNo(), systemNo));
        List<WechatpayTrans> wechat = wechatpayTrans.find(t -> t.getLoadedAt() != null && Objects.equals(t.getOutTradeNo(), systemNo));
        if (alipay.isEmpty() && wechat.isEmpty()) {
            return Response.fail("pay.statement.not.loaded");
        }
        stage.setThirdPartyFee(alipay.stream().mapToInt(t -> Objects.requireNonNullElse(t.getServiceFee(), 0)).sum()
                + wechat.stream().mapToInt(t -> Objects.requireNonNullElse(t.getPoundageFee(), 0)).sum());
        return Response.ok(true);
    }
}
