// Stand-in for the xpop record: one step in the history of a brand application.
package cn.com.cyroza.shop.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BrandOperationResumeEntity implements Serializable {
    private Long id;
    private Long recordId;
    private Integer status;
    private String remark;
    private String operator;
    private Date createTime;
}
