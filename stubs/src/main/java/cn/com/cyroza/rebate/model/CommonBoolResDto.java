// Stand-in for the rebate centre's yes/no answer, with the error when it is no.
package cn.com.cyroza.rebate.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonBoolResDto implements Serializable {
    private boolean result;
    private String errorCode;
    private String errorMessage;

    public static CommonBoolResDto ok() {
        return new CommonBoolResDto(true, null, null);
    }

    public static CommonBoolResDto fail(String code, String message) {
        return new CommonBoolResDto(false, code, message);
    }
}
