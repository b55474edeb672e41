// Stand-in for the xpop account facade: contracted sellers' protocols (remote in the original platform).
package cn.com.cyroza.shop.service;

import java.util.List;
import cn.com.cyroza.shop.model.CtgyQualificationEntity;
import cn.com.cyroza.shop.bean.ProtocolMessageQueryParamsBean;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import java.util.List;

public interface XpopAccountFacade {
    /** A page of ProtocolMessageDto whose corp name holds the given text. */
    CommonResultEntity<PageBean> queryProtocolListByCorpName(String corpName, PageParam pageParam);

    /** A page of ProtocolMessageDto. */
    CommonResultEntity<PageBean> queryXpopInfoListByCondition(ProtocolMessageQueryParamsBean param);

    /** A page of ContractInfoEntity of the seller and contract running in the days [startAt, endAt] (yyyy-MM-dd). */
    CommonResultEntity<PageBean> queryAccountInfo(PageParam pageParam, Long sellerId, Long contractId, String startAt, String endAt);

    /** The category rates of a contract, of the given categories when named. */
    CommonResultEntity<List<CtgyQualificationEntity>> queryProtocolNo(Long contractNo, String twolevelCategoryNo, String threelevelCategoryNo);
    /** The protocols of the shops whose ids are given, separated by ";". */
    CommonResultEntity<List<ProtocolMessageDto>> queryProtocolListByShopNos(String shopNos);
}
