// Stand-in for the settlement module's model: a Gome tax point (rate in 1/10000).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GomeTax implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private Integer taxPoint;
}
