// Stand-in for the member centre's favourite shop of a member.
package cn.com.cyroza.user.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MemberShopFavorite implements Serializable {
    private Long id;
    private Long userId;
    private Long shopId;
    /** 1 kept; 0 deleted. */
    private Integer status;
    private String operateId;
    private Date createTime;
}
