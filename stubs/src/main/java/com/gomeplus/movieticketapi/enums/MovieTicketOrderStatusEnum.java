// Stand-in for the movie-ticket centre's order statuses.
package com.gomeplus.movieticketapi.enums;

public enum MovieTicketOrderStatusEnum {
    status10(10, "待支付"), status20(20, "已支付"), status21(21, "出票成功"), status22(22, "出票失败"), status23(23, "已退款");

    private final int code;
    private final String desc;

    MovieTicketOrderStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public boolean compare(Integer status) {
        return status != null && status == code;
    }

    public String getDesc() {
        return desc;
    }
}
