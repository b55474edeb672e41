// Stand-in for the xpop input of a category contract approval by operations (YY) or finance (CW).
package cn.com.cyroza.shop.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class CtgyContractApprovalParamBean implements Serializable {
    private Long recordId;
    private Long shopId;
    private Integer type;
    private Integer status;
    private String operator;
    private String description;
    private String remark;

    public enum Type {
        APPROVAL_YY(2), APPROVAL_CW(3);

        private final int type;

        Type(int type) {
            this.type = type;
        }

        public int type() {
            return type;
        }
    }
}
