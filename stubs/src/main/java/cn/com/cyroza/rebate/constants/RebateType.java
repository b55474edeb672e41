// Stand-in for the rebate centre's rebate types (the flow codes of the buying rebates).
package cn.com.cyroza.rebate.constants;

public enum RebateType {
    buyShare(1), buyDistribution(3), merchantShareBuy(13), merchantDistributionBuy(15), sellerShare17Buy(17);

    private final int code;

    RebateType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean compare(Integer code) {
        return code != null && code == this.code;
    }
}
