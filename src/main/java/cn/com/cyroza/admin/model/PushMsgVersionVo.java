/*
 * Pairs a version string with a checked flag. Both setters return this so calls can be chained, as
 * in new PushMsgVersionVo().setVersion(v).setChecked(true).
 */
package cn.com.cyroza.admin.model;

import java.io.Serializable;

public class PushMsgVersionVo implements Serializable {
    private static final long serialVersionUID = -6024182087229420941L;

    private String  version;
    private boolean checked;


    public String getVersion() {
        return version;
    }

    public PushMsgVersionVo setVersion(String version) {
        this.version = version;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public PushMsgVersionVo setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
