// Stand-in for the marketing centre's promotion definition.
package io.terminus.ecp.marketing.model.promo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PromoDefinition implements Serializable {
    private Long id;
    private String name;
    /** Unique number of the promotion. */
    private String promoNum;
    private Integer status;
    private Date startAt;
    private Date endAt;
    private String description;
    private Long creatorId;
    private Date createdAt;
    private Date updatedAt;

    /** INIT new, RELEASE released, EFFECTIVE in force, STOP stopped. */
    public enum Status {
        INIT(0), RELEASE(1), EFFECTIVE(2), STOP(-1);

        private final int number;

        Status(int number) {
            this.number = number;
        }

        public Integer toNumber() {
            return number;
        }
    }
}
