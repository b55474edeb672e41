// Stand-in for the deposit centre's enum: a deposit change adds to or takes from the balance.
package io.terminus.ecp.deposit.enums;

public enum OperationType {
    ADD, LESS
}
