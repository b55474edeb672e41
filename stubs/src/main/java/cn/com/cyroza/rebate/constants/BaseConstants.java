// Stand-in for the rebate centre's constants: plan and template statuses, and the order nodes at
// which a rebate is counted and thawed.
package cn.com.cyroza.rebate.constants;

public final class BaseConstants {
    public static final int PLAN_STATUS_NEW = 1;
    public static final int PLAN_STATUS_TO_APPROVE = 2;
    public static final int PLAN_STATUS_APPROVED_PASS = 3;
    public static final int PLAN_STATUS_APPROVED_DENY = 4;
    public static final int PLAN_STATUS_ADVISABLE = 5;
    public static final int PLAN_STATUS_DISABLE = 6;
    public static final int PLAN_STATUS_EXPIRED = 7;
    public static final int PLAN_STATUS_DELETE = -1;

    public static final int NODE_ORDER_CREATED = 1;
    public static final int NODE_ORDER_FINISHED = 3;

    private BaseConstants() {
    }
}
