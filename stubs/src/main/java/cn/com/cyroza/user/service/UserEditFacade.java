// Stand-in for the member centre's profile edit service (remote in the original platform).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.v2.model.PersonalInfoVo;
import com.gomeo2o.common.entity.CommonResultEntity;

public interface UserEditFacade {
    CommonResultEntity<Void> updatePersonalInfoVo(Long memberId, PersonalInfoVo info);
}
