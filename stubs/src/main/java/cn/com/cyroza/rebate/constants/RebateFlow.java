// Stand-in for the rebate centre's flow labels.
package cn.com.cyroza.rebate.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class RebateFlow {
    private static final Map<Integer, String> LABELS = ImmutableMap.<Integer, String>builder()
            .put(1, "分享购买").put(2, "邀请好友-购买返利").put(3, "微店分销购买").put(8, "邀请商户入驻返利-固定返利")
            .put(9, "邀请商户入驻返利-分享返利").put(10, "邀请好友-固定返利").put(11, "单项单级返利-固定返利")
            .put(12, "单项单级返利-比例返利").put(13, "商家分享购买").put(15, "商家分销购买").put(17, "商家分享及分销购买").build();

    private RebateFlow() {
    }

    public static String getLabel(Integer flow) {
        return LABELS.getOrDefault(flow, "");
    }
}
