// Stand-in for the item centre's write service.
package io.terminus.ecp.item.service;

import io.terminus.pampas.common.Response;

import java.util.List;

public interface ItemWriteService {
    /** Freezes the items of the given shops. */
    Response<Boolean> frozenItems(List<Long> shopIds);

    /** Takes the frozen items of the given shops off the shelf, so their sellers can put them on again. */
    Response<Boolean> unFrozenItems(List<Long> shopIds);
}
