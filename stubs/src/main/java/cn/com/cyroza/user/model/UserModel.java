// Stand-in for the member centre's member profile (only the properties the callers use).
package cn.com.cyroza.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserModel implements Serializable {
    private Long id;
    private Long memberId;
    private String nikeName;
    private String mobile;
}
