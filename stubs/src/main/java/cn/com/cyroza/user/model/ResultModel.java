// Stand-in for the member centre's result: success flag, message (error key) and data.
package cn.com.cyroza.user.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultModel<T> implements Serializable {
    private Boolean success;
    private String message;
    private T data;
}
