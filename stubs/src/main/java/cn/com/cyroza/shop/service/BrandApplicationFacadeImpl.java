// Stand-in implementation of the xpop brand-application facades over the BrandApplicationEntity,
// ShopBrandIncrementEntity and BrandOperationResumeEntity records (and the contracts'
// CtgyCommissionEntity rows). An application waits (1) until it is passed (2) or rejected (3); a
// rejection needs a remark; each audit adds a history step.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.dto.BrandApplicationParamDto;
import cn.com.cyroza.shop.model.BrandApplicationEntity;
import cn.com.cyroza.shop.model.BrandOperationResumeEntity;
import cn.com.cyroza.shop.model.CtgyCommissionEntity;
import cn.com.cyroza.shop.model.ShopBrandIncrementEntity;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class BrandApplicationFacadeImpl implements XpopBrandApplicationFacade, XpopEnterSellerExternalFacade {
    private final Store<BrandApplicationEntity> applications;
    private final Store<ShopBrandIncrementEntity> brands;
    private final Store<BrandOperationResumeEntity> resumes;
    private final Store<CtgyCommissionEntity> commissions;

    public BrandApplicationFacadeImpl(Records records) {
        applications = records.of(BrandApplicationEntity.class);
        brands = records.of(ShopBrandIncrementEntity.class);
        resumes = records.of(BrandOperationResumeEntity.class);
        commissions = records.of(CtgyCommissionEntity.class);
    }

    @Override
    public CommonResultEntity<PageBean> auditingApplications(BrandApplicationParamDto p) {
        List<BrandApplicationEntity> found = applications.find(a -> Results.holds(a.getCompanyName(), p.getComponyName())
                && Results.matches(p.getSupplierCode(), a.getSupplierCode()) && Results.matches(p.getSupplierId(), a.getSupplierId())
                && Results.matches(p.getShopId(), a.getShopId()) && Results.holds(a.getShopName(), p.getShopName())
                && Results.matches(p.getStatus(), a.getStatus()) && Results.within(a.getCreateTime(), p.getStartTime(), p.getEndTime()));
        found.sort(Comparator.comparing(BrandApplicationEntity::getId));
        return Results.page(found, p.getPageNum(), p.getNumPerPage());
    }

    @Override
    public CommonResultEntity<PageBean> queryoperationResume(Long recordId, PageParam pageParam) {
        List<BrandOperationResumeEntity> found = resumes.find(r -> Objects.equals(r.getRecordId(), recordId));
        found.sort(Comparator.comparing(BrandOperationResumeEntity::getId).reversed());
        return Results.page(found, pageParam.getPageNum(), pageParam.getNumPerPage());
    }

    @Override
    public CommonResultEntity<List<ShopBrandIncrementEntity>> queryShopBrandIncrement(Map<String, Object> params) {
        Long id = Long.valueOf(params.get("id").toString());
        if (applications.get(id) == null) {
            return Results.fail("品牌申请不存在");
        }
        return Results.ok(brands.find(b -> Objects.equals(b.getRecordId(), id)));
    }

    @Override
    public CommonResultEntity<String> auditBrandApplyList(Map<String, Object> params) {
        BrandApplicationEntity application = applications.get(params.get("recordId"));
        Integer status = (Integer) params.get("updateStatus");
        String remark = (String) params.get("remark");
        if (application == null) {
            return Results.fail("品牌申请不存在");
        }
        if (!Objects.equals(application.getStatus(), 1) || status == null || status != 2 && status != 3) {
            return Results.fail("品牌申请状态不可审核");
        }
        if (status == 3 && (remark == null || remark.isEmpty())) {
            return Results.fail("驳回原因不能为空");
        }
        application.setStatus(status);
        application.setRemark(remark);
        BrandOperationResumeEntity resume = new BrandOperationResumeEntity();
        resume.setRecordId(application.getId());
        resume.setStatus(status);
        resume.setRemark(remark);
        resume.setOperator((String) params.get("updateOperator"));
        resume.setCreateTime(new Date());
        resumes.create(resume);
        return Results.ok("Y");
    }

    @Override
    public CommonResultEntity<List<CtgyCommissionEntity>> selectCtgyCommissionBatch(Map<String, Object> params) {
        List<?> ids = (List<?>) params.get("categoryIds");
        return Results.ok(commissions.find(c -> Objects.equals(c.getContractId(), params.get("contractId"))
                && (ids == null || ids.contains(c.getCategoryId()))));
    }
}
