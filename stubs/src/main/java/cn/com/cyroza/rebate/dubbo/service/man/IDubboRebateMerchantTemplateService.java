// Stand-in for the rebate centre's merchant template service (remote in the original platform).
package cn.com.cyroza.rebate.dubbo.service.man;

import cn.com.cyroza.rebate.model.CommonBoolResDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateReqDto;
import cn.com.cyroza.rebate.model.plan.RebateMerchantTemplateDto;
import cn.com.cyroza.rebate.page.PagedList;

public interface IDubboRebateMerchantTemplateService {
    CommonBoolResDto addTemplate(RebateMerchantTemplateDto template);

    CommonBoolResDto updateTemplate(RebateMerchantTemplateDto template);

    CommonBoolResDto delTemplate(RebateMerchantTemplateDto template);

    RebateMerchantTemplateDto getTemplateDetail(RebateMerchantTemplateDto template);

    PagedList<RebateMerchantTemplateDto> getTemplateList(MerchantTemplateListReqDto req);

    CommonBoolResDto activeOrInactiveTemplate(MerchantTemplateReqDto req);

    CommonBoolResDto approveTemplate(MerchantTemplateReqDto req);
}
