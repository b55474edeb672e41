// Stand-in implementation of the xpop account facade over the ProtocolMessageDto records; it
// answers copies, so callers may blank fields of what they get.
package cn.com.cyroza.shop.service;

import java.util.Date;
import java.text.SimpleDateFormat;
import java.text.ParseException;
import cn.com.cyroza.shop.model.CtgyQualificationEntity;
import cn.com.cyroza.shop.model.ContractInfoEntity;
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
    private final Store<ContractInfoEntity> contracts;
    private final Store<CtgyQualificationEntity> rates;

    public XpopAccountFacadeImpl(Records records) {
        protocols = records.of(ProtocolMessageDto.class);
        contracts = records.of(ContractInfoEntity.class);
        rates = records.of(CtgyQualificationEntity.class);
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
    public CommonResultEntity<PageBean> queryAccountInfo(PageParam pageParam, Long sellerId, Long contractId, String startAt, String endAt) {
        Date start, end;
        try {
            start = startAt == null || startAt.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(startAt);
            end = endAt == null || endAt.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(endAt);
        } catch (ParseException e) {
            return Results.fail("日期格式错误");
        }
        List<ContractInfoEntity> found = contracts.find(c -> Results.matches(sellerId, c.getSellerId()) && Results.matches(contractId, c.getContractId())
                && Results.within(c.getStartTime(), start, null) && Results.within(c.getEndTime(), null, end));
        found.sort(Comparator.comparing(ContractInfoEntity::getId));
        return Results.page(found, pageParam.getPageNum(), pageParam.getNumPerPage());
    }

    @Override
    public CommonResultEntity<List<CtgyQualificationEntity>> queryProtocolNo(Long contractNo, String twolevelCategoryNo, String threelevelCategoryNo) {
        List<CtgyQualificationEntity> found = rates.find(r -> contractNo.equals(r.getContractNo())
                && (twolevelCategoryNo == null || twolevelCategoryNo.isEmpty() || twolevelCategoryNo.equals(r.getTwolevelCategoryNo()))
                && (threelevelCategoryNo == null || threelevelCategoryNo.isEmpty() || threelevelCategoryNo.equals(r.getThreelevelCategoryNo())));
        found.sort(Comparator.comparing(CtgyQualificationEntity::getId));
        return found.isEmpty() ? Results.fail("合同费率不存在") : Results.ok(found);
    }

    @Override
    public CommonResultEntity<List<ProtocolMessageDto>> queryProtocolListByShopNos(String shopNos) {
        List<String> ids = Arrays.asList(shopNos.split(";"));
        return Results.ok(find(p -> ids.contains(String.valueOf(p.getShopId()))));
    }
}
