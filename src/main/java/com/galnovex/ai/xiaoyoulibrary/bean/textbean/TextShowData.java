package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

public class TextShowData {

    private String hints;
    private String link;

    public String getHints() {
        return hints;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
