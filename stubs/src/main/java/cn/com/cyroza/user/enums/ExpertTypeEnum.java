// Stand-in for the member centre's expert types: the number stored on an expert and its name.
package cn.com.cyroza.user.enums;

public enum ExpertTypeEnum {
    PLATFORM(0, "platform"), CONTRACTED(1, "contracted");

    private final int key;
    private final String value;

    ExpertTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public static String getValue(int key) {
        for (ExpertTypeEnum type : values()) {
            if (type.key == key) {
                return type.value;
            }
        }
        return null;
    }

    public static Integer getKey(String value) {
        for (ExpertTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type.key;
            }
        }
        return null;
    }
}
