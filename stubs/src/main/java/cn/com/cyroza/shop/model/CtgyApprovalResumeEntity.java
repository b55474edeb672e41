// Stand-in for the xpop record: one approval step of an application or contract record (approvalType 1 qualification, 2 operations, 3 finance).
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CtgyApprovalResumeEntity implements Serializable {
    private Long id;
    private Long recordId;
    private Integer approvalType;
    private Integer status;
    private String description;
    private String remark;
    private String operator;
    private Date createTime;
}
