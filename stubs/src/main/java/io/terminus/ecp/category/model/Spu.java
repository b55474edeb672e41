// Stand-in for the category centre's SPU (standard product unit).
package io.terminus.ecp.category.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Spu implements Serializable {
    private Long id;
    private Long categoryId;
    private Long brandId;
    private String name;
    private Integer status;
    private String createOperator;
    private String updateOperator;
    private Date createdAt;
    private Date updatedAt;
}
