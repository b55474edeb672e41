// Stand-in for the xpop facade of shops' category applications and category contracts (remote in
// the original platform).
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.bean.CategoryContractRecordParamBean;
import cn.com.cyroza.shop.bean.CtgyContractApprovalParamBean;
import cn.com.cyroza.shop.dto.CtgyApprovalResumeDto;
import cn.com.cyroza.shop.dto.CtgyContractCommissionDto;
import cn.com.cyroza.shop.dto.CtgyContractMessageDto;
import cn.com.cyroza.shop.dto.XpopShopCtgyQualificationIncrementDto;
import cn.com.cyroza.shop.model.CtgyContractInfoEntity;
import cn.com.cyroza.shop.model.XpopShopCtgyApplicationRecordEntity;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import java.util.List;
import java.util.Map;

public interface XpopShopCtgyApplicationFacade {
    /** A page of CategoryContractRecordDto. */
    CommonResultEntity<PageBean> queryCtgyContractApplicationRecords(CategoryContractRecordParamBean param);

    CommonResultEntity<List<CtgyContractMessageDto>> auditingCtgyContractMessages(Long recordId);

    CommonResultEntity<String> batchUpdateCommissionByCommissions(CtgyContractInfoEntity contract, List<CtgyContractCommissionDto> commissions);

    CommonResultEntity<String> submitCtgyContractMessage(Long recordId, String operator);

    CommonResultEntity<Boolean> auditingCtgyApplicationRecord(CtgyContractApprovalParamBean param);

    /** The application {id} as a list. */
    CommonResultEntity<List<XpopShopCtgyApplicationRecordEntity>> queryXpopShopCtgyApplicationRecord(Map<String, Object> params);

    /** The categories of the application {recordId} of the shop {shopId}. */
    CommonResultEntity<List<XpopShopCtgyQualificationIncrementDto>> queryXpopShopCtgyList(Map<String, Object> params);

    /** Sets the application {id} to {status} with {remark}, by {updateOperator}/{approveOperator} at {approveTime}. */
    CommonResultEntity<String> updateXpopShopCtgyApplicationRecord(Map<String, Object> params);

    /** A page of CtgyApprovalResumeEntity, newest first. */
    CommonResultEntity<PageBean> queryCtgyApprovalResume(CtgyApprovalResumeDto param);
}
