// Stand-in for the platform's service result: success with a result, or failure with an error key.
package io.terminus.pampas.common;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class Response<T> implements Serializable {
    private boolean success;
    private T result;
    private String error;

    public static <T> Response<T> ok(T result) {
        Response<T> response = new Response<>();
        response.setResult(result);
        return response;
    }

    public static <T> Response<T> fail(String error) {
        Response<T> response = new Response<>();
        response.setError(error);
        return response;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(T result) {
        this.success = true;
        this.result = result;
    }

    public void setError(String error) {
        this.success = false;
        this.error = error;
    }
}
