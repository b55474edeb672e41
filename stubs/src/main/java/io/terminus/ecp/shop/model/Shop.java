// Stand-in for the shop centre's model: a seller's shop, its owner, business type, status and type.
package io.terminus.ecp.shop.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.Data;

@Data
public class Shop implements Serializable {
    private Long id;
    private String name;
    private Long userId;
    private String userName;
    private Long shopBusinessId;
    private String shopBusinessName;
    private Integer status;
    private Integer type;
    private Date createdAt;

    public enum Status {
        OK(1), FAIL(-1), FROZEN(-2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public Integer value() {
            return value;
        }

        public static Status from(Integer value) {
            for (Status status : values()) {
                if (Objects.equals(status.value, value)) {
                    return status;
                }
            }
            return null;
        }
    }

    public enum Type {
        GOME(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public Integer value() {
            return value;
        }
    }
}
