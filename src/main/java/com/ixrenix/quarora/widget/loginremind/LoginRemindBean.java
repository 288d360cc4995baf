package com.ixrenix.quarora.widget.loginremind;

import java.io.Serializable;

/**
 * 登录提醒的一行：boxKey 文字，boxValue 文字（type 0 无值，1 有值）
 */
public class LoginRemindBean implements Serializable {

    private String key;
    private String value;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
