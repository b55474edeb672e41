// Stand-in for the kinds of SPU attribute re-pointing.
package io.terminus.ecp.category.model;

public enum SpuSyncEnum {
    ATTRIBUTEVALUE
}
