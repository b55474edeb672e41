// Stand-in for the member centre's region service of the address picker (remote in the original platform).
package cn.com.cyroza.user.service;

import com.gomeo2o.common.entity.CommonResultEntity;
import io.terminus.ecp.user.model.Address;

import java.util.List;

public interface MemberProvinceFacade {
    CommonResultEntity<List<Address>> queryByParentId(Integer parentId);
}
