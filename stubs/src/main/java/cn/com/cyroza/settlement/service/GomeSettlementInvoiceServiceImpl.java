// Stand-in implementation of the settlement module's invoice and bill-stock services over the
// GomeSettlementInvoice and GomeSettlementBillInventory records (bill numbers are digits).
package cn.com.cyroza.settlement.service;

import cn.com.cyroza.settlement.model.GomeSettlementBillInventory;
import cn.com.cyroza.settlement.model.GomeSettlementInvoice;

import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeSettlementInvoiceServiceImpl implements GomeSettlementInvoceService, GomeSettlementBillInventoryService {
    private final Store<GomeSettlementInvoice> invoices;
    private final Store<GomeSettlementBillInventory> bills;

    public GomeSettlementInvoiceServiceImpl(Records records) {
        invoices = records.of(GomeSettlementInvoice.class);
        bills = records.of(GomeSettlementBillInventory.class);
    }

    @Override
    public Response<Boolean> invoice(String ids) {
        List<GomeSettlementInvoice> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            GomeSettlementInvoice invoice = id.trim().isEmpty() ? null : invoices.get(id.trim());
            if (invoice == null || !Objects.equals(invoice.getStatus(), 0)) {
                return Response.fail("invoice.not.open");
            }
            found.add(invoice);
        }
        found.forEach(i -> {
            i.setStatus(1);
            i.setInvoicedAt(new Date());
        });
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> receipt(Long id, String supplierCode, String fee, String invoiceNo) {
        GomeSettlementInvoice invoice = invoices.get(id);
        if (invoice == null || !Objects.equals(invoice.getStatus(), 1) || !Objects.equals(invoice.getSupplierCode(), supplierCode)) {
            return Response.fail("invoice.not.issued");
        }
        if (fee == null || !fee.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(fee).movePointRight(2).compareTo(BigDecimal.valueOf(invoice.getFee())) != 0) {
            return Response.fail("invoice.fee.mismatch");
        }
        if (invoices.findOne(i -> invoiceNo.equals(i.getInvoiceNo())) != null) {
            return Response.fail("invoice.no.used");
        }
        invoice.setInvoiceNo(invoiceNo);
        invoice.setStatus(2);
        invoice.setReceivedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> receiptBack(Long id) {
        GomeSettlementInvoice invoice = invoices.get(id);
        if (invoice == null || !Objects.equals(invoice.getStatus(), 2)) {
            return Response.fail("invoice.not.received");
        }
        invoice.setInvoiceNo(null);
        invoice.setReceivedAt(null);
        invoice.setStatus(1);
        return Response.ok(true);
    }

    /** The range of the type holding the number, or null. */
    private GomeSettlementBillInventory rangeOf(String billNo, int billType) {
        if (billNo == null || !billNo.matches("\\d+")) {
            return null;
        }
        BigInteger no = new BigInteger(billNo);
        return bills.findOne(b -> Objects.equals(b.getBillType(), billType) && b.getBillStartSectionNo().length() == billNo.length()
                && no.compareTo(new BigInteger(b.getBillStartSectionNo())) >= 0 && no.compareTo(new BigInteger(b.getBillEndSectionNo())) <= 0);
    }

    @Override
    public Response<Boolean> validateBillNoIsExist(String billNo, int billType) {
        GomeSettlementBillInventory range = rangeOf(billNo, billType);
        if (range == null) {
            return Response.fail("bill.no.not.exist");
        }
        return range.getUsedNum() != null && range.getUsedNum() >= range.getBillNum() ? Response.fail("bill.used.up") : Response.ok(true);
    }

    @Override
    public Response<Boolean> updateBillInventoryUsedNum(String billNo, int billType) {
        GomeSettlementBillInventory range = rangeOf(billNo, billType);
        if (range == null) {
            return Response.fail("bill.no.not.exist");
        }
        range.setUsedNum((range.getUsedNum() == null ? 0 : range.getUsedNum()) + 1);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> createBill(Integer billType, String startNo, String endNo, Long billNum) {
        if (!startNo.matches("\\d+") || !endNo.matches("\\d+") || startNo.length() != endNo.length()
                || !new BigInteger(endNo).subtract(new BigInteger(startNo)).add(BigInteger.ONE).equals(BigInteger.valueOf(billNum))) {
            return Response.fail("bill.section.invalid");
        }
        BigInteger start = new BigInteger(startNo), end = new BigInteger(endNo);
        if (bills.findOne(b -> Objects.equals(b.getBillType(), billType) && b.getBillStartSectionNo().length() == startNo.length()
                && new BigInteger(b.getBillStartSectionNo()).compareTo(end) <= 0 && new BigInteger(b.getBillEndSectionNo()).compareTo(start) >= 0) != null) {
            return Response.fail("bill.section.overlap");
        }
        GomeSettlementBillInventory bill = new GomeSettlementBillInventory();
        bill.setBillType(billType);
        bill.setBillStartSectionNo(startNo);
        bill.setBillEndSectionNo(endNo);
        bill.setBillNum(billNum);
        bill.setUsedNum(0L);
        bill.setCreatedAt(new Date());
        bills.create(bill);
        return Response.ok(true);
    }
}
