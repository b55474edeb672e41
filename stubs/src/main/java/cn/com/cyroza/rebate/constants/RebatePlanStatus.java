// Stand-in for the rebate centre's plan and template status labels (see BaseConstants).
package cn.com.cyroza.rebate.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class RebatePlanStatus {
    private static final Map<Integer, String> LABELS = ImmutableMap.<Integer, String>builder().put(-1, "删除").put(1, "新建")
            .put(2, "待审核").put(3, "审核通过").put(4, "审核不通过").put(5, "启用").put(6, "禁用").put(7, "过期").build();

    private RebatePlanStatus() {
    }

    public static String getLabel(Integer status) {
        return LABELS.getOrDefault(status, "");
    }
}
