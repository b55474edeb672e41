// Stand-in implementation of the member centre's favourite shops service over the
// MemberShopFavorite records; a deletion keeps the record with status 0 and the deleting operator.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.page.PageBean.page;

import cn.com.cyroza.user.model.MemberShopFavorite;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class MemberShopFavoriteFacadeImpl implements MemberShopFavoriteFacade {
    private final Store<MemberShopFavorite> favorites;

    public MemberShopFavoriteFacadeImpl(Records records) {
        favorites = records.of(MemberShopFavorite.class);
    }

    @Override
    public CommonResultEntity<PageBean> listPage(PageParam pageParam, Long userId) {
        return ok(page(favorites.find(f -> Objects.equals(userId, f.getUserId()) && !Objects.equals(f.getStatus(), 0)), pageParam));
    }

    @Override
    public CommonResultEntity<Void> deleteShopFavorite(Long id, Long userId, String operateId) {
        MemberShopFavorite favorite = favorites.get(id);
        if (favorite == null || !Objects.equals(userId, favorite.getUserId()) || Objects.equals(favorite.getStatus(), 0)) {
            return fail(3001, "收藏不存在");
        }
        favorite.setStatus(0);
        favorite.setOperateId(operateId);
        return ok(null);
    }
}
