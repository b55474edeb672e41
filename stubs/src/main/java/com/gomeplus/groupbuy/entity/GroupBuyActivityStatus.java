// Stand-in for the group-buy centre's activity statuses.
package com.gomeplus.groupbuy.entity;

public enum GroupBuyActivityStatus {
    EDIT(1), AUDIT(2), ONLINE(3), OFFLINE(4), EXIT(5);

    private final int status;

    GroupBuyActivityStatus(int status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
