// Stand-in for the social service's request sources.
package cn.com.mx.social.enums;

public enum SourceEnums {
    BACKGROUND(3);

    private final Integer code;

    SourceEnums(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
