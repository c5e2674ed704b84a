package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

public class TextModelData {

    private boolean link;  // 文字是否可点击打开 showData 中的链接

    public boolean getLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }
}
