// Stand-in for the user centre's login kinds: what the login name is matched against.
package io.terminus.ecp.user.model;

public enum LoginType {
    NAME(1), EMAIL(2), MOBILE(3);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public static LoginType from(Integer value) {
        for (LoginType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
