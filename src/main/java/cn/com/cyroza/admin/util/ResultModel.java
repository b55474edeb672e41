/*
 * Generic serializable response envelope holding a success flag that defaults to true even under
 * the no-argument constructor, a code, a message and a payload of any type.
 */
package cn.com.cyroza.admin.util;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口返回结果: 是否成功, 返回码, 提示信息, 数据
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultModel<T> implements Serializable {

    private Boolean success = true;

    private int code;

    private String message;

    private T data;
}
