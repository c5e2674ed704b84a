package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

import java.util.List;

public class CommonShowData {

    private String tip;
    private String core;
    private String image;
    private List<BodyData> body;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<BodyData> getBody() {
        return body;
    }

    public void setBody(List<BodyData> body) {
        this.body = body;
    }
}
