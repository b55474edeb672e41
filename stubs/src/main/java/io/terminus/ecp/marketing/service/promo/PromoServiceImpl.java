// Stand-in implementation of the promotion service over the PromoDefinition records.
package io.terminus.ecp.marketing.service.promo;

import io.terminus.ecp.marketing.model.promo.PromoDefinition;
import io.terminus.ecp.marketing.model.promo.PromoDefinition.Status;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class PromoServiceImpl implements PromoService {
    private final Store<PromoDefinition> promos;

    public PromoServiceImpl(Records records) {
        promos = records.of(PromoDefinition.class);
    }

    private static boolean is(PromoDefinition promo, Status status) {
        return Objects.equals(promo.getStatus(), status.toNumber());
    }

    @Override
    public Response<Boolean> createPromo(BaseUser user, PromoDefinition promo) {
        if (promo.getPromoNum() == null || promos.findOne(p -> promo.getPromoNum().equals(p.getPromoNum())) != null) {
            return Response.fail("promo.num.invalid");
        }
        promo.setId(null);
        promo.setStatus(Status.INIT.toNumber());
        promo.setCreatorId(user.getId());
        promo.setCreatedAt(new Date());
        promo.setUpdatedAt(promo.getCreatedAt());
        promos.create(promo);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updatePromo(BaseUser user, PromoDefinition promo) {
        PromoDefinition stored = promos.get(promo.getId());
        if (stored == null) {
            return Response.fail("promo.not.found");
        }
        if (!is(stored, Status.INIT)) {
            return Response.fail("promo.status.invalid");
        }
        promo.setStatus(null);
        promo.setPromoNum(null);
        promo.setUpdatedAt(new Date());
        return Response.ok(promos.update(promo));
    }

    @Override
    public Response<Boolean> changePromoStatus(BaseUser user, Long promoId, Integer status) {
        PromoDefinition stored = promos.get(promoId);
        if (stored == null) {
            return Response.fail("promo.not.found");
        }
        boolean allowed = Status.RELEASE.toNumber().equals(status) ? is(stored, Status.INIT)
                : Status.EFFECTIVE.toNumber().equals(status) ? is(stored, Status.RELEASE)
                : Status.STOP.toNumber().equals(status) && (is(stored, Status.RELEASE) || is(stored, Status.EFFECTIVE));
        if (!allowed) {
            return Response.fail("promo.status.invalid");
        }
        stored.setStatus(status);
        stored.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> deletePromo(BaseUser user, Long promoId) {
        PromoDefinition stored = promos.get(promoId);
        if (stored == null) {
            return Response.fail("promo.not.found");
        }
        if (is(stored, Status.EFFECTIVE)) {
            return Response.fail("promo.status.invalid");
        }
        return Response.ok(promos.delete(promoId));
    }
}
