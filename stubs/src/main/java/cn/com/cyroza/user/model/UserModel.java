// Stand-in for the member centre's member (a shop customer), kept apart from the admin users.
package cn.com.cyroza.user.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class UserModel implements Serializable {
    private Long memberId;
    /** The member id as text (the member centre's external form). */
    private String userId;
    private String login;
    private String password;
    private String nikeName;
    private String userName;
    private String userSign;
    private String email;
    private String mobile;
    private String imagePath;
    /** 1 member; otherwise a merchant. */
    private Integer userType;
    private String recommenderUserId;
    private Integer isUserSpreader;
    private Integer isSaleSpreader;
    private String indentifyCard;
    private String identityVerifyStatus;
    private String identityVerifyFailReason;
    private String identityVerifyHandlerId;
    /** "Y" frozen, "N" not. */
    private String isFreeze;
    private Integer loveLifeAuth;
    /** Where the account comes from; 4 is a virtual account. */
    private Integer whereForm;
    private String registerIp;
    private String hostName;
    private Integer hostPort;
    private Date createTime;

    @JsonIgnore
    public Long getId() {
        return memberId;
    }

    public void setId(Long id) {
        memberId = id;
    }
}
