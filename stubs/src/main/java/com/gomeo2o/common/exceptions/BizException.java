// Stand-in for the remote services' business error.
package com.gomeo2o.common.exceptions;

public class BizException extends RuntimeException {
    public BizException(String message) {
        super(message);
    }
}
