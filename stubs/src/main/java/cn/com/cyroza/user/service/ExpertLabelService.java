// Stand-in for the member centre's expert label service (remote in the original platform).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.MemberExpertLabel;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import java.util.List;

public interface ExpertLabelService {
    /** One page (pageNum, numPerPage of the query) of the labels matching its name and isDisabled. */
    CommonResultEntity<PageBean> pading(MemberExpertLabel query);

    CommonResultEntity<List<MemberExpertLabel>> getAllExpertLabels();

    CommonResultEntity<Void> insertMemberExpertLabel(MemberExpertLabel label);

    CommonResultEntity<Void> editMemberExpertLabel(MemberExpertLabel label);

    CommonResultEntity<Void> updateExpertLabelStatus(Long id, Byte isDisabled);
}
