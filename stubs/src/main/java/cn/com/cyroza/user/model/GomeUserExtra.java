// Stand-in for the member centre's member query conditions.
package cn.com.cyroza.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GomeUserExtra implements Serializable {
    private Integer whereForm;
}
