package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 未完成的群任务
 */
public class GroupTaskUncompletedEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> taskIds;

    public List<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }
}
