// Stand-in for the xpop shop approval message; the admin uses only its approval types.
package cn.com.cyroza.shop.model;

public class ShopApprovalMessageEntity {
    public enum ApprovalType {
        OPENING(1), PAUSING(2), FEEZEING(3), CLOSING(4);

        private final Integer status;

        ApprovalType(Integer status) {
            this.status = status;
        }

        public Integer status() {
            return status;
        }
    }
}
