/*
 * Holds one dropdown choice as a string id and a display name, serializable for transport.
 */
package cn.com.cyroza.admin.comm;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 下拉选项: id 与名称
 */
@Data
@AllArgsConstructor
public class Option implements Serializable {

    private String id;

    private String name;
}
