// Stand-in for the rebate centre's plan types (who the plan is for).
package cn.com.cyroza.rebate.constants;

import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class RebatePlanType {
    private static final Map<Integer, String> LABELS = ImmutableMap.of(1, "平台基础返利", 2, "平台促销返利", 3, "商家",
            5, "邀请商户入驻返利", 6, "单项单级返利");

    /** The types as {"code", "label"} rows for the page's picker. */
    public static final List<Map<String, Object>> asList = LABELS.entrySet().stream()
            .map(e -> ImmutableMap.<String, Object>of("code", e.getKey(), "label", e.getValue())).collect(Collectors.toList());

    private RebatePlanType() {
    }

    public static String getLabel(Integer type) {
        return LABELS.getOrDefault(type, "");
    }
}
