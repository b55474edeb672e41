// Stand-in implementation of the deposit centre's write service over the Deposit records: each
// change carries the seller's balance after it, which may not drop below zero.
package io.terminus.ecp.deposit.service;

import io.terminus.ecp.deposit.enums.OperationType;
import io.terminus.ecp.deposit.model.Deposit;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class DepositServiceImpl implements DepositWriteService {
    private final Store<Deposit> deposits;

    public DepositServiceImpl(Records records) {
        deposits = records.of(Deposit.class);
    }

    @Override
    public Response<Long> createDeposit(Long sellerId, Long amount, OperationType type, Long operatorId, String comments) {
        if (amount == null || amount <= 0) {
            return Response.fail("deposit.amount.invalid");
        }
        long balance = deposits.find(d -> Objects.equals(d.getSellerId(), sellerId)).stream()
                .max(Comparator.comparing(Deposit::getId)).map(Deposit::getBalance).orElse(0L);
        balance += type == OperationType.ADD ? amount : -amount;
        if (balance < 0) {
            return Response.fail("deposit.balance.not.enough");
        }
        Deposit deposit = new Deposit();
        deposit.setSellerId(sellerId);
        deposit.setAmount(amount);
        deposit.setType(type);
        deposit.setBalance(balance);
        deposit.setOperatorId(operatorId);
        deposit.setComments(comments);
        return Response.ok((Long) deposits.create(deposit));
    }
}
