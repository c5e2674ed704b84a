package com.selrivo.youpu.vo.h5;

import java.io.Serializable;

/**
 * 旧版网页导航菜单的一项：key 为点击时回调网页的处理名，value 为显示的文字
 */
public class MenuItem implements Serializable {

    private String key;
    private String value;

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
}
