// Stand-in for the marketing centre's marketing activity (or activity event).
package io.terminus.ecp.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MarketingActivity implements Serializable {
    private Long id;
    private String name;
    /** EventType value. */
    private Integer eventType;
    private Integer type;
    private Long sellerId;
    private Integer status;
    private Date startAt;
    private Date endAt;
    private String description;
    private Date createdAt;
    private Date updatedAt;

    public enum Type {
        SYSTEM(1), SELLER(2);

        private final int number;

        Type(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }

    /** INIT new, SEND released (waiting for its start), RUNNING started, FINISHED past its end, STOP stopped. */
    public enum Status {
        INIT(0), SEND(1), RUNNING(2), FINISHED(3), STOP(-1);

        private final int number;

        Status(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }
}
