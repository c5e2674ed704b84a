package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 工作台自定义组件中的一个应用：应用 id，以及在组件中显示的别名和图标
 */
public class CustomApp implements Serializable {

    private String id;
    private String byname;
    private String byicon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getByname() {
        return byname;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public String getByicon() {
        return byicon;
    }

    public void setByicon(String byicon) {
        this.byicon = byicon;
    }
}
