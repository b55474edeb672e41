// Stand-in for the platform's web error: an HTTP status and a message (or message key).
package io.terminus.common.exception;

import lombok.Getter;

@Getter
public class JsonResponseException extends RuntimeException {
    private final int status;

    public JsonResponseException(String message) {
        this(500, message);
    }

    public JsonResponseException(int status, String message) {
        super(message);
        this.status = status;
    }

    public JsonResponseException(int status, Throwable cause) {
        super(cause.getMessage(), cause);
        this.status = status;
    }
}
