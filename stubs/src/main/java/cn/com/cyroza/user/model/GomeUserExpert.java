// Stand-in for the member centre's expert (a member who applied to publish as an expert).
package cn.com.cyroza.user.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeUserExpert implements Serializable {
    private Long id;
    private Long userId;
    private String realName;
    private String idCardNo;
    private String idcardFrontImageUrl;
    private String idcardBackImageUrl;
    private String idcardPersonImageUrl;
    /** 0 platform expert, 1 contracted expert. */
    private Integer expertType;
    private Long expertCategoryId;
    private String expertCategory;
    private String selfIntroduction;
    private Integer auditStatus;
    private String auditFailReason;
    private Date auditTime;
    private String auditOperator;
    private Date createTime;
    private Date updateTime;
}
