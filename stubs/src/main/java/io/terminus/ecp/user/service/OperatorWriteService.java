// Stand-in for the user centre's operator-account service (remote in the original platform).
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.dto.Operator;
import io.terminus.pampas.common.Response;

public interface OperatorWriteService {
    /** Creates the operator's user (type OPERATOR) and account; returns the id. */
    Response<Long> createOperator(Operator operator);

    Response<Boolean> updateOperator(Operator operator);
}
