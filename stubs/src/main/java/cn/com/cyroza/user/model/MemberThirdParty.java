// Stand-in for the member centre's third-party account bound to a member.
package cn.com.cyroza.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class MemberThirdParty implements Serializable {
    private Long id;
    private Long memberId;
    private String type;
    private String nickName;
}
