// Stand-in for the member centre's expert changes (audit, enrolment, edit).
package cn.com.cyroza.user.v2.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GomeUserExpertVo implements Serializable {
    private Long userId;
    private Integer auditStatus;
    private String auditFailReason;
    /** The name of an ExpertTypeEnum. */
    private String expertType;
    private String introduction;
    /** Epoch milliseconds. */
    private Long auditTime;
    private String auditOperator;
    private ExpertCategoryVo category;
    private String idCardNo;
    private String idcardBackImageUrl;
    private String idcardFrontImageUrl;
    private String idcardPersonImageUrl;
    private String realName;
}
