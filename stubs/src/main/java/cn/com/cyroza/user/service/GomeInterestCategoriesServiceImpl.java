// Stand-in implementation of the member centre's interest point service over the
// GomeInterestCategoriesVo records.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import cn.com.cyroza.user.v2.model.GomeInterestCategoriesVo;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeInterestCategoriesServiceImpl implements GomeInterestCategoriesService {
    private final Store<GomeInterestCategoriesVo> categories;

    public GomeInterestCategoriesServiceImpl(Records records) {
        categories = records.of(GomeInterestCategoriesVo.class);
    }

    @Override
    public CommonResultEntity<PageBean> listPage(Map<String, Object> query) {
        Object name = query.get("name");
        return ok(page(categories.find(c -> name == null || c.getName() != null && c.getName().contains(name.toString())),
                (PageParam) query.get("pageParam")));
    }

    @Override
    public CommonResultEntity<Void> addInterestCategory(GomeInterestCategoriesVo category) {
        category.setId(null);
        category.setCreateTime(new Date());
        category.setUpdateTime(category.getCreateTime());
        categories.create(category);
        return ok(null);
    }

    @Override
    public CommonResultEntity<Void> updateInterestCategory(GomeInterestCategoriesVo category) {
        return categories.update(category) ? ok(null) : fail(7001, "兴趣点不存在");
    }

    @Override
    public CommonResultEntity<Integer> getInterestCategoryByParameter(Long id, String name) {
        return ok(categories.find(c -> Objects.equals(name, c.getName()) && !Objects.equals(id, c.getId())).size());
    }

    @Override
    public GomeInterestCategoriesVo getInterestCategoriesById(Long id) {
        return categories.get(id);
    }
}
