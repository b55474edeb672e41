// Stand-in for the CMS service's recommend-slot types and their codes.
package cn.com.mx.cms.enums;

public enum RecommendType {
    commonRec(1), superRebateRec(2), groupRec(3), expertRec(4), boutiqueRec(5), topicRec(6), expertDynRec(7), shopRec(8);

    private final int code;

    RecommendType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
