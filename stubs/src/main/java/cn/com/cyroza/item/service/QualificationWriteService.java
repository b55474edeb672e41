// Stand-in for the item centre's qualification write service (remote in the original platform).
package cn.com.cyroza.item.service;

import cn.com.cyroza.item.model.Qualification;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface QualificationWriteService {
    CommonResultEntity<String> createQualification(Qualification qualification);

    CommonResultEntity<String> updateQualificationNameAndRequired(Qualification qualification);

    CommonResultEntity<String> updateQualificationDisabled(Qualification qualification);

    CommonResultEntity<String> deleteQualification(Qualification qualification);
}
