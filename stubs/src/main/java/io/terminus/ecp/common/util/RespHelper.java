// Stand-in for the platform's result unwrapping: the result, or a 500 error with the error key.
package io.terminus.ecp.common.util;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.Response;

public final class RespHelper {
    private RespHelper() {
    }

    public static <T> T or500(Response<T> response) {
        if (!response.isSuccess()) {
            throw new JsonResponseException(500, response.getError());
        }
        return response.getResult();
    }
}
