package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群任务完成人的增量：任务与完成的成员
 */
public class GroupTaskCompleteUsersIncrement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String mucId;
    private String content;
    private long ts;
    private String creator;
    private List<String> completeUser;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMucId() {
        return mucId;
    }

    public void setMucId(String mucId) {
        this.mucId = mucId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<String> getCompleteUser() {
        return completeUser;
    }

    public void setCompleteUser(List<String> completeUser) {
        this.completeUser = completeUser;
    }
}
