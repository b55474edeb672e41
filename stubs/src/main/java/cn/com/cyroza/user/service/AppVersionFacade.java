// Stand-in for the member centre's app version facade.
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.PushAppVersionEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface AppVersionFacade {
    CommonResultEntity<PushAppVersionEntity> getLatestAppVersionByAppType(int appType);

    CommonResultEntity<String> addAppVersion(String version, int appType, String fileName, String operator, String description);
}
