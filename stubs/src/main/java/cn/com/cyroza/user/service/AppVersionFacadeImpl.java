// Stand-in implementation of the app version facade over the PushAppVersionEntity records: the
// latest version of an app type is the highest version number (compared part by part).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.PushAppVersionEntity;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class AppVersionFacadeImpl implements AppVersionFacade {
    private final Store<PushAppVersionEntity> versions;

    public AppVersionFacadeImpl(Records records) {
        versions = records.of(PushAppVersionEntity.class);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Override
    public CommonResultEntity<PushAppVersionEntity> getLatestAppVersionByAppType(int appType) {
        return versions.find(v -> Objects.equals(v.getAppType(), appType)).stream()
                .max(Comparator.comparing(PushAppVersionEntity::getVersion, AppVersionFacadeImpl::compare))
                .map(v -> new CommonResultEntity<>(0, "成功", v))
                .orElseGet(() -> new CommonResultEntity<>(1, "没有该类型的版本", null));
    }

    @Override
    public CommonResultEntity<String> addAppVersion(String version, int appType, String fileName, String operator, String description) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return new CommonResultEntity<>(1, "版本号格式不正确", null);
        }
        if (versions.findOne(v -> Objects.equals(v.getAppType(), appType) && compare(v.getVersion(), version) == 0) != null) {
            return new CommonResultEntity<>(2, "版本已存在", null);
        }
        PushAppVersionEntity entity = new PushAppVersionEntity();
        entity.setVersion(version);
        entity.setAppType(appType);
        entity.setFileName(fileName);
        entity.setOperator(operator);
        entity.setDescription(description);
        entity.setCreateTime(new Date());
        return new CommonResultEntity<>(0, "成功", String.valueOf(versions.create(entity)));
    }
}
