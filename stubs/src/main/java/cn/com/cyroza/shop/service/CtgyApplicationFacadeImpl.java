// Stand-in implementation of the xpop category facades over the records of category-qualification
// applications (XpopShopCtgyApplicationRecordEntity, their XpopShopCtgyQualificationIncrementDto
// categories), category contract records (CtgyContractApplicationRecordEntity, their
// CtgyContractInfoEntity contracts and CtgyContractMessageDto category fees) and the approval
// history (CtgyApprovalResumeEntity). A rejection needs a remark; each approval adds a history step.
package cn.com.cyroza.shop.service;

import cn.com.cyroza.shop.bean.CategoryContractRecordParamBean;
import cn.com.cyroza.shop.bean.CtgyContractApprovalParamBean;
import cn.com.cyroza.shop.dto.CategoryApplicationDto;
import cn.com.cyroza.shop.dto.CategoryApplicationParamDto;
import cn.com.cyroza.shop.dto.CategoryContractRecordDto;
import cn.com.cyroza.shop.dto.CtgyApprovalResumeDto;
import cn.com.cyroza.shop.dto.CtgyContractCommissionDto;
import cn.com.cyroza.shop.dto.CtgyContractMessageDto;
import cn.com.cyroza.shop.dto.XpopShopCtgyQualificationIncrementDto;
import cn.com.cyroza.shop.model.CtgyApprovalResumeEntity;
import cn.com.cyroza.shop.model.CtgyContractApplicationRecordEntity;
import cn.com.cyroza.shop.model.CtgyContractApplicationRecordEntity.Status;
import cn.com.cyroza.shop.model.CtgyContractInfoEntity;
import cn.com.cyroza.shop.model.XpopShopCtgyApplicationRecordEntity;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class CtgyApplicationFacadeImpl implements XpopShopCtgyApplicationFacade, XpopCategoryApplicationFacade {
    private final Store<XpopShopCtgyApplicationRecordEntity> applications;
    private final Store<XpopShopCtgyQualificationIncrementDto> categories;
    private final Store<CtgyContractApplicationRecordEntity> contractRecords;
    private final Store<CtgyContractInfoEntity> contracts;
    private final Store<CtgyContractMessageDto> fees;
    private final Store<CtgyApprovalResumeEntity> resumes;

    public CtgyApplicationFacadeImpl(Records records) {
        applications = records.of(XpopShopCtgyApplicationRecordEntity.class);
        categories = records.of(XpopShopCtgyQualificationIncrementDto.class);
        contractRecords = records.of(CtgyContractApplicationRecordEntity.class);
        contracts = records.of(CtgyContractInfoEntity.class);
        fees = records.of(CtgyContractMessageDto.class);
        resumes = records.of(CtgyApprovalResumeEntity.class);
    }

    private static <T> T copy(Object from, T to) {
        BeanUtils.copyProperties(from, to);
        return to;
    }

    private void resume(Long recordId, int approvalType, Integer status, String description, String remark, String operator) {
        CtgyApprovalResumeEntity resume = new CtgyApprovalResumeEntity();
        resume.setRecordId(recordId);
        resume.setApprovalType(approvalType);
        resume.setStatus(status);
        resume.setDescription(description);
        resume.setRemark(remark);
        resume.setOperator(operator);
        resume.setCreateTime(new Date());
        resumes.create(resume);
    }

    @Override
    public CommonResultEntity<PageBean> auditingApplications(CategoryApplicationParamDto p) {
        List<CategoryApplicationDto> found = applications.find(a -> Results.holds(a.getCompanyName(), p.getComponyName())
                && Results.matches(p.getSupplierCode(), a.getSupplierCode()) && Results.matches(p.getSupplierId(), a.getSupplierId())
                && Results.matches(p.getShopId(), a.getShopId()) && Results.holds(a.getShopName(), p.getShopName())
                && Results.matches(p.getStatus(), a.getStatus()) && Results.within(a.getCreateTime(), p.getStartTime(), p.getEndTime()))
                .stream().sorted(Comparator.comparing(XpopShopCtgyApplicationRecordEntity::getId))
                .map(a -> copy(a, new CategoryApplicationDto())).collect(Collectors.toList());
        return Results.page(found, p.getPageNum(), p.getNumPerPage());
    }

    @Override
    public CommonResultEntity<List<XpopShopCtgyApplicationRecordEntity>> queryXpopShopCtgyApplicationRecord(Map<String, Object> params) {
        return Results.ok(applications.find(a -> Objects.equals(String.valueOf(a.getId()), String.valueOf(params.get("id")))));
    }

    @Override
    public CommonResultEntity<List<XpopShopCtgyQualificationIncrementDto>> queryXpopShopCtgyList(Map<String, Object> params) {
        return Results.ok(categories.find(c -> Objects.equals(c.getShopId(), params.get("shopId"))
                && Objects.equals(c.getRecordId(), params.get("recordId"))));
    }

    @Override
    public CommonResultEntity<String> updateXpopShopCtgyApplicationRecord(Map<String, Object> params) {
        XpopShopCtgyApplicationRecordEntity application = applications.get(params.get("id"));
        int status = ((Number) params.get("status")).intValue();
        String remark = (String) params.get("remark");
        if (application == null || !Objects.equals(application.getShopId(), params.get("shopId"))) {
            return Results.fail("类目申请不存在");
        }
        if (!Objects.equals(application.getStatus(), 1) || status != 2 && status != 3) {
            return Results.fail("类目申请状态不可审核");
        }
        if (status == 3 && (remark == null || remark.isEmpty())) {
            return Results.fail("驳回原因不能为空");
        }
        application.setStatus(status);
        application.setRemark(remark);
        application.setUpdateOperator((String) params.get("updateOperator"));
        application.setApproveOperator((String) params.get("approveOperator"));
        application.setApproveTime((Date) params.get("approveTime"));
        resume(application.getId(), 1, status, status == 2 ? "类目资质审核通过" : "类目资质审核不通过", remark, application.getApproveOperator());
        return Results.ok("Y");
    }

    @Override
    public CommonResultEntity<PageBean> queryCtgyApprovalResume(CtgyApprovalResumeDto p) {
        List<CtgyApprovalResumeEntity> found = resumes.find(r -> Objects.equals(r.getRecordId(), p.getRecordId())
                && Results.matches(p.getApprovalType(), r.getApprovalType()));
        found.sort(Comparator.comparing(CtgyApprovalResumeEntity::getId).reversed());
        return Results.page(found, p.getPageNum(), p.getNumPerPage());
    }

    @Override
    public CommonResultEntity<PageBean> queryCtgyContractApplicationRecords(CategoryContractRecordParamBean p) {
        List<CategoryContractRecordDto> found = contractRecords.find(r -> Results.holds(r.getCompanyName(), p.getComponyName())
                && Results.matches(p.getSupplierCode(), r.getSupplierCode()) && Results.matches(p.getSupplierId(), r.getSupplierId())
                && Results.matches(p.getShopId(), r.getShopId()) && Results.holds(r.getShopName(), p.getShopName())
                && Results.matches(p.getCtgyContractStatus(), r.getStatus()) && Results.matches(p.getContractStatus(), r.getContractStatus())
                && Results.holds(r.getCtgyContractNo(), p.getCtgyContractNo()) && Results.within(r.getCreateTime(), p.getStartTime(), p.getEndTime()))
                .stream().sorted(Comparator.comparing(CtgyContractApplicationRecordEntity::getId))
                .map(r -> copy(r, new CategoryContractRecordDto())).collect(Collectors.toList());
        return Results.page(found, p.getPageNum(), p.getNumPerPage());
    }

    @Override
    public CommonResultEntity<List<CtgyContractMessageDto>> auditingCtgyContractMessages(Long recordId) {
        if (contractRecords.get(recordId) == null) {
            return Results.fail("类目合同记录不存在");
        }
        List<CtgyContractMessageDto> found = fees.find(f -> Objects.equals(f.getRecordId(), recordId));
        found.sort(Comparator.comparing(CtgyContractMessageDto::getOnelevelCategoryNo, Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(CtgyContractMessageDto::getId));
        return Results.ok(found);
    }

    @Override
    public CommonResultEntity<String> batchUpdateCommissionByCommissions(CtgyContractInfoEntity contract, List<CtgyContractCommissionDto> commissions) {
        CtgyContractInfoEntity stored = contracts.get(contract.getId());
        if (stored == null || !Objects.equals(stored.getCtgyContractNo(), contract.getCtgyContractNo())) {
            return Results.fail("类目合同不存在");
        }
        CtgyContractApplicationRecordEntity record = contractRecords.get(stored.getRecordId());
        if (record == null || !Objects.equals(record.getStatus(), Status.INIT.status())) {
            return Results.fail("类目合同不可修改");
        }
        List<CtgyContractMessageDto> rows = commissions.stream().map(c -> fees.findOne(f -> Objects.equals(f.getCtgyContractId(), stored.getId())
                && Objects.equals(f.getCategoryId(), c.getCategoryId()))).collect(Collectors.toList());
        if (rows.contains(null)) {
            return Results.fail("类目不在合同内");
        }
        for (int i = 0; i < rows.size(); i++) {
            BeanUtils.copyProperties(commissions.get(i), rows.get(i));
        }
        contract.setRecordId(stored.getRecordId());
        contracts.update(contract);
        return Results.ok("Y");
    }

    @Override
    public CommonResultEntity<String> submitCtgyContractMessage(Long recordId, String operator) {
        CtgyContractApplicationRecordEntity record = contractRecords.get(recordId);
        if (record == null || !Objects.equals(record.getStatus(), Status.INIT.status())) {
            return Results.fail("类目合同不可提交");
        }
        if (fees.find(f -> Objects.equals(f.getRecordId(), recordId)).stream().anyMatch(f -> f.getCommission() == null)) {
            return Results.fail("类目佣金未设置");
        }
        record.setStatus(Status.APPROVAL_YY.status());
        record.setOperator(operator);
        resume(recordId, CtgyContractApprovalParamBean.Type.APPROVAL_YY.type(), record.getStatus(), "佣金设置提交", null, operator);
        return Results.ok("Y");
    }

    @Override
    public CommonResultEntity<Boolean> auditingCtgyApplicationRecord(CtgyContractApprovalParamBean p) {
        CtgyContractApplicationRecordEntity record = contractRecords.get(p.getRecordId());
        if (record == null || !Objects.equals(record.getShopId(), p.getShopId())) {
            return Results.fail("类目合同记录不存在");
        }
        boolean yy = Objects.equals(p.getType(), CtgyContractApprovalParamBean.Type.APPROVAL_YY.type());
        boolean cw = Objects.equals(p.getType(), CtgyContractApprovalParamBean.Type.APPROVAL_CW.type());
        int waiting = yy ? Status.APPROVAL_YY.status() : Status.APPROVAL_CW.status();
        int passed = yy ? Status.APPROVAL_CW.status() : Status.PAYMENT.status();
        if (!yy && !cw || !Objects.equals(record.getStatus(), waiting)
                || !Objects.equals(p.getStatus(), passed) && !Objects.equals(p.getStatus(), Status.INIT.status())) {
            return Results.fail("类目合同状态不可审核");
        }
        if (Objects.equals(p.getStatus(), Status.INIT.status()) && (p.getRemark() == null || p.getRemark().isEmpty())) {
            return Results.fail("驳回原因不能为空");
        }
        record.setStatus(p.getStatus());
        record.setOperator(p.getOperator());
        resume(record.getId(), p.getType(), p.getStatus(), p.getDescription(), p.getRemark(), p.getOperator());
        return Results.ok(true);
    }
}
