// Stand-in for the trade module's acting user, mapped from the platform's logged-in user.
package cn.com.cyroza.trade.dto.userdto;

import io.terminus.pampas.common.BaseUser;

import lombok.Data;

@Data
public class EcpLoginUser implements LoginUser, BaseUser {
    private Long id;
    private String name;
    private Integer type;
    private Integer status;
}
