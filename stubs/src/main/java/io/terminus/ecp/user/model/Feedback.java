// Stand-in for the user centre's complaint or suggestion.
package io.terminus.ecp.user.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Feedback implements Serializable {
    public static final int PENDING = 0, REPLIED = 1, FINISHED = 2, CLOSED = -1;

    private Long id;
    /** The user who sent it; null when anonymous. */
    private Long feederId;
    private String feedName;
    private Integer type;
    private Integer status;
    private String content;
    private String reply;
    private String remark;
    private Date createdAt;
    private Date updatedAt;
    private Date closedAt;
    /** The admin who handled it. */
    private String operator;
    /** Query conditions of the admin list. */
    private Date closedAtBegin;
    private Date closedAtEnd;
    private Date createdAtBegin;
    private Date createdAtEnd;
}
