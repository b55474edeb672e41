// Stand-in implementation of the qualification services over the Qualification records: a name is
// unique among the live qualifications of the same category; deletion marks the record deleted.
package cn.com.cyroza.item.service;

import cn.com.cyroza.item.model.Qualification;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class QualificationServiceImpl implements QualificationReadService, QualificationWriteService {
    private final Store<Qualification> qualifications;

    public QualificationServiceImpl(Records records) {
        qualifications = records.of(Qualification.class);
    }

    private static boolean live(Qualification q) {
        return !Objects.equals(q.getIsDelete(), 1);
    }

    private static CommonResultEntity<String> fail(String message) {
        return new CommonResultEntity<>(881001, message, null);
    }

    @Override
    public CommonResultEntity<Paging<Qualification>> pagingQuaification(Integer categoryHiddenId, Integer pageNo, Integer pageSize) {
        List<Qualification> found = qualifications.find(q -> live(q) && (Objects.equals(q.getLevelOne(), categoryHiddenId)
                || Objects.equals(q.getLevelTwo(), categoryHiddenId) || Objects.equals(q.getLevelThree(), categoryHiddenId)));
        found.sort(Comparator.comparing(Qualification::getId));
        return new CommonResultEntity<>(0, "成功", Store.page(found, pageNo, pageSize));
    }

    @Override
    public CommonResultEntity<String> createQualification(Qualification q) {
        if (qualifications.findOne(o -> live(o) && o.getName().equals(q.getName()) && Objects.equals(o.getLevelOne(), q.getLevelOne())
                && Objects.equals(o.getLevelTwo(), q.getLevelTwo()) && Objects.equals(o.getLevelThree(), q.getLevelThree())) != null) {
            return fail("资质名称已存在");
        }
        q.setIsDelete(0);
        q.setUpdateTime(new Date());
        qualifications.create(q);
        return new CommonResultEntity<>(0, "成功", String.valueOf(q.getId()));
    }

    private CommonResultEntity<String> update(Qualification changes) {
        Qualification stored = qualifications.get(changes.getId());
        if (stored == null || !live(stored)) {
            return fail("资质不存在");
        }
        if (changes.getName() != null && qualifications.findOne(o -> live(o) && o != stored && o.getName().equals(changes.getName())
                && Objects.equals(o.getLevelOne(), stored.getLevelOne()) && Objects.equals(o.getLevelTwo(), stored.getLevelTwo())
                && Objects.equals(o.getLevelThree(), stored.getLevelThree())) != null) {
            return fail("资质名称已存在");
        }
        changes.setUpdateTime(new Date());
        qualifications.update(changes);
        return new CommonResultEntity<>(0, "成功", null);
    }

    @Override
    public CommonResultEntity<String> updateQualificationNameAndRequired(Qualification q) {
        return update(q);
    }

    @Override
    public CommonResultEntity<String> updateQualificationDisabled(Qualification q) {
        return update(q);
    }

    @Override
    public CommonResultEntity<String> deleteQualification(Qualification q) {
        return update(q);
    }
}
