// Stand-in for the member centre's expert label (expert category), also its page query.
package cn.com.cyroza.user.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MemberExpertLabel implements Serializable {
    private Long id;
    private String name;
    private Integer sort;
    private Byte isDisabled;
    private Byte isDelete;
    private String createOperator;
    private Date createTime;
    private String updateOperator;
    private Date updateTime;
    @JsonIgnore
    private Integer pageNum;
    @JsonIgnore
    private Integer numPerPage;
}
