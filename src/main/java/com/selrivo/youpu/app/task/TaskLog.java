package com.selrivo.youpu.app.task;

import java.io.Serializable;

/**
 * 任务日志的一条：谁 (name) 在何时 (time，秒) 做了什么 (content)。
 */
public class TaskLog implements Serializable {
    private String name;
    private String content;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
