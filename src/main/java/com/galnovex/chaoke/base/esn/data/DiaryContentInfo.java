package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

/**
 * 日志的一项内容：项目名 (如“今日完成”) 与填写的文字
 */
public class DiaryContentInfo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
