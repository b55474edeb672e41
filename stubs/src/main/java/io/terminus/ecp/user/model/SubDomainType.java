// Stand-in for the user centre's sub-domain kinds.
package io.terminus.ecp.user.model;

public enum SubDomainType {
    SHOP(1), USER(2);

    private final int value;

    SubDomainType(int value) {
        this.value = value;
    }

    public static SubDomainType from(Integer value) {
        for (SubDomainType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
