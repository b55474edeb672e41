// Stand-in for the member centre's personal-profile changes.
package cn.com.cyroza.user.v2.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class PersonalInfoVo implements Serializable {
    private String nickname;
    private String userSign;
}
