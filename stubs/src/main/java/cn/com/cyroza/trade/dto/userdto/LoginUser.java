// Stand-in for the trade module's acting user.
package cn.com.cyroza.trade.dto.userdto;

import java.io.Serializable;

public interface LoginUser extends Serializable {
    Long getId();

    Integer getType();
}
