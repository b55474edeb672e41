// Stand-in for the marketing centre's promotion service (remote in the original platform).
package io.terminus.ecp.marketing.service.promo;

import io.terminus.ecp.marketing.model.promo.PromoDefinition;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

public interface PromoService {
    /** The promoNum must be unique. */
    Response<Boolean> createPromo(BaseUser user, PromoDefinition promo);

    /** Only a new promotion can be edited. */
    Response<Boolean> updatePromo(BaseUser user, PromoDefinition promo);

    /** INIT -> RELEASE -> EFFECTIVE; RELEASE or EFFECTIVE -> STOP. */
    Response<Boolean> changePromoStatus(BaseUser user, Long promoId, Integer status);

    /** A promotion in force can't be deleted. */
    Response<Boolean> deletePromo(BaseUser user, Long promoId);
}
