// Stand-in for the remote services' result: code 0 is success, with a message and a business object.
package com.gomeo2o.common.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonResultEntity<T> implements Serializable {
    private int code;
    private String message;
    private T businessObj;

    public static <T> CommonResultEntity<T> ok(T businessObj) {
        return new CommonResultEntity<>(0, "成功", businessObj);
    }

    public static <T> CommonResultEntity<T> fail(int code, String message) {
        return new CommonResultEntity<>(code, message, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
