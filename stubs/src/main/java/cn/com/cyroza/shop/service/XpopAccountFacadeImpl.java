// Stand-in implementation of the xpop account facade over the ProtocolMessageDto records; it
// answers copies, so callers may blank fields of what they get.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.bean.ProtocolMessageQueryParamsBean;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class XpopAccountFacadeImpl implements XpopAccountFacade {
    private final Store<ProtocolMessageDto> protocols;

    public XpopAccountFacadeImpl(Records records) {
        protocols = records.of(ProtocolMessageDto.class);
    }

    private List<ProtocolMessageDto> find(Predicate<ProtocolMessageDto> filter) {
        return protocols.find(filter).stream().sorted(Comparator.comparing(ProtocolMessageDto::getId)).map(p -> {
            ProtocolMessageDto copy = new ProtocolMessageDto();
            BeanUtils.copyProperties(p, copy);
            return copy;
        }).collect(Collectors.toList());
    }

    @Override
    public CommonResultEntity<PageBean> queryProtocolListByCorpName(String corpName, PageParam pageParam) {
        return Results.page(find(p -> Results.holds(p.getCorpName(), corpName)), pageParam.getPageNum(), pageParam.getNumPerPage());
    }

    @Override
    public CommonResultEntity<PageBean> queryXpopInfoListByCondition(ProtocolMessageQueryParamsBean q) {
        return Results.page(find(p -> Results.holds(p.getCorpName(), q.getCorpName()) && Results.holds(p.getShopName(), q.getShopName())
                && Results.matches(q.getOnelevelCategoryNo(), p.getOnelevelCategoryNo())
                && Results.matches(q.getTwolevelCategoryNo(), p.getTwolevelCategoryNo())
                && Results.matches(q.getThreelevelCategoryNo(), p.getThreelevelCategoryNo())
                && Results.within(p.getContractStartTime(), q.getContractStartTime(), null)
                && Results.within(p.getContractEndTime(), null, q.getContractEndTime())), q.getPageNum(), q.getNumPerPage());
    }

    @Override
    public CommonResultEntity<List<ProtocolMessageDto>> queryProtocolListByShopNos(String shopNos) {
        List<String> ids = Arrays.asList(shopNos.split(";"));
        return Results.ok(find(p -> ids.contains(String.valueOf(p.getShopId()))));
    }
}
