// Stand-in for the xpop query of one record's approval history: the record, the approval type and the page.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class CtgyApprovalResumeDto implements Serializable {
    private Long recordId;
    private Integer approvalType;
    private Integer pageNum;
    private Integer numPerPage;
}
